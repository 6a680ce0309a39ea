/*
 * Wraps one SharedPreferences file. Every instance opens it through BaseApplication.INSTANCE, so
 * it can only be used once the application's onCreate has run.
 */
package com.selvelio.lib.utils

import android.content.Context
import com.selvelio.lib.base.BaseApplication

// SharedPreferences 读写 | SharedPreferences access, one file per name
class SPUtil private constructor(name: String) {

    private val sp = BaseApplication.INSTANCE.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    // 未保存时为 null | null when nothing was saved
    fun getString(key: String): String? = sp.getString(key, null)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun clear() = sp.edit().clear().apply()

    companion object {
        // Each call builds a new wrapper; the default name is the file AccountManager reads and
        // writes.
        fun getInstance(name: String = "selvelio"): SPUtil = SPUtil(name)
    }
}
