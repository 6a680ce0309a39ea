/*
 * Shop category list: ShopCategoryEntity nodes render as full-width second-level rows, and every
 * other node goes to ShopThirdProvider, which receives the shop name and id given to this adapter.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.txg.module.home.entity.ShopCategoryEntity

/**
 * 商城分类adapter
 *
 */
class ShopCateAdapter(
    private val shopName: String = "",
    private val shopId: Long = 0L
) : BaseNodeAdapter() {

    companion object {
        val TYPE_SECOND = 0
        var TYPE_THIRD = 1
            private set
    }

    init {
        addFullSpanNodeProvider(ShopSecondProvider())
        // Providers are registered during init, so shopName and shopId must be supplied at
        // construction to reach the third-level rows.
        addNodeProvider(ShopThirdProvider(shopName, shopId))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return if (data[position] is ShopCategoryEntity) {
            TYPE_SECOND
        } else {
            TYPE_THIRD
        }
    }
}
