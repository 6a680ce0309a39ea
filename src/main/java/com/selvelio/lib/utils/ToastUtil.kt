/*
 * Short toast on the application context, usable without a screen.
 */
package com.selvelio.lib.utils

import android.widget.Toast
import com.selvelio.lib.base.BaseApplication

object ToastUtil {
    fun show(msg: String?) = Toast.makeText(BaseApplication.INSTANCE, msg, Toast.LENGTH_SHORT).show()
}
