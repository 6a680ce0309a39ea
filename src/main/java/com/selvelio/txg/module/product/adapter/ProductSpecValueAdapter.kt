/*
 * Shows one spec value per cell, and its selected look comes straight from the entity's `selected`
 * flag.
 */
package com.selvelio.txg.module.product.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.SpecValueEntity

class ProductSpecValueAdapter : BaseQuickAdapter<SpecValueEntity, BaseViewHolder>(R.layout.item_product_spec_value) {
    override fun convert(helper: BaseViewHolder, item: SpecValueEntity) {
        // The view's selected state only changes when this item is rebound, so toggling `selected`
        // needs a notify call.
        helper.setText(R.id.btnSpecValue, item.value)
                .getView<TextView>(R.id.btnSpecValue)
                .isSelected = item.selected
    }
}
