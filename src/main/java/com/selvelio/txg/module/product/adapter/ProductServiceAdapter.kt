/*
 * Lists the service tags on the product page; each row shows only the tag's title and its
 * description text, with no images or click handling.
 */
package com.selvelio.txg.module.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.ServiceTagEntity

class ProductServiceAdapter : BaseQuickAdapter<ServiceTagEntity, BaseViewHolder>(R.layout.item_service_tag) {

    override fun convert(helper: BaseViewHolder, item: ServiceTagEntity) {
        helper.setText(R.id.tvServiceName, item.title)
                .setText(R.id.tvServiceDesc, item.desc)
    }
}
