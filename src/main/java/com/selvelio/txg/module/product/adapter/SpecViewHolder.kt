/*
 * A row holder that owns its nested value adapter and maps a value click to a (spec index, value
 * position) pair for the listener.
 */
package com.selvelio.txg.module.product.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpecViewHolder(view: View) : BaseViewHolder(view) {
    val adapter = ProductSpecValueAdapter()
    var valueClickListener: OnSpecValueClickListener? = null
    var currentSpecIndex = 0

    /**
     * The lambda reads `valueClickListener` and `currentSpecIndex` at click time, so values set
     * later in `convert` take effect.
     */
    init {
        adapter.setOnItemClickListener { _, _, position ->
            valueClickListener?.onValueClick(currentSpecIndex, position)
        }
    }
}
