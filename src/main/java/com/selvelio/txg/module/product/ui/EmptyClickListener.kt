/*
 * A click listener that does nothing, shared as a single object.
 */
package com.selvelio.txg.module.product.ui

import android.view.View

internal object EmptyClickListener: View.OnClickListener {
    override fun onClick(v: View) {}
}
