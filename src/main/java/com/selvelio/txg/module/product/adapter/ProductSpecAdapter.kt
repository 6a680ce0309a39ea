/*
 * Lists product spec groups, each row showing a group name above a nested flex-wrapped list of its
 * values. Every row uses a `SpecViewHolder` that owns the nested adapter. Clicks on values are
 * forwarded with the row index to the listener passed in here.
 */
package com.selvelio.txg.module.product.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.SpecEntity

class ProductSpecAdapter(private val valueClickListener: OnSpecValueClickListener) : BaseQuickAdapter<SpecEntity, SpecViewHolder>(R.layout.item_product_spec) {

    override fun convert(helper: SpecViewHolder, item: SpecEntity) {
        helper.setText(R.id.tvProductSpecType, item.name)
        // The row position is stored so a later value click can report which spec group it came
        // from.
        helper.currentSpecIndex = helper.adapterPosition
        helper.valueClickListener = valueClickListener
        helper.adapter.replaceData(item.specValue)
    }

    /**
     * Layout manager and adapter are attached once per holder, so `convert` only needs to swap the
     * value data.
     */
    override fun onItemViewHolderCreated(viewHolder: SpecViewHolder, viewType: Int) {
        val rvSpec = viewHolder.getView<RecyclerView>(R.id.rvSpec)
        rvSpec.layoutManager = FlexboxLayoutManager(rvSpec.context)
        rvSpec.adapter = viewHolder.adapter
    }
}
