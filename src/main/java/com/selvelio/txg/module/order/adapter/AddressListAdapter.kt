/*
 * Binds each address entity to one row with the consignee, phone and address text. The default tag
 * is hidden unless the entry is the default.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderAddressEntity

/**
 * 收货地址列表 | Consignee, phone, full address and the default tag.
 */
class AddressListAdapter : BaseQuickAdapter<OrderAddressEntity, BaseViewHolder>(R.layout.item_address_list) {

    override fun convert(helper: BaseViewHolder, item: OrderAddressEntity) {
        helper.setText(R.id.tvAddressName, item.consignee)
            .setText(R.id.tvAddressMobile, item.mobile)
            .setText(R.id.tvAddressDetail, item.address)
            .setGone(R.id.tvAddressDefault, !item.isDefault)
    }
}
