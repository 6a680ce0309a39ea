/*
 * A load-more node adapter with ShopProductProvider registered as full-span and ShopProvider as
 * single-span. getItemType returns TYPE_SHOP for MallShopEntity and TYPE_ICON for every other
 * node.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule
import com.selvelio.txg.module.home.entity.MallCategoryShopEntity
import com.selvelio.txg.module.home.entity.MallShopEntity

class MallCategoryShopAdapter : BaseNodeAdapter(), LoadMoreModule{
    companion object{
        val TYPE_SHOP = 0
        /**
         * Readable from outside but settable only inside the companion.
         */
        var TYPE_ICON = 1
            private set
    }
    init {
        addFullSpanNodeProvider(ShopProductProvider())
        addNodeProvider(ShopProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data.get(position)
        return if (item is MallShopEntity){
            TYPE_SHOP
        }else if (item is MallCategoryShopEntity){
            // MallCategoryShopEntity and any unknown node both map to TYPE_ICON.
            TYPE_ICON
        }else TYPE_ICON
    }
}
