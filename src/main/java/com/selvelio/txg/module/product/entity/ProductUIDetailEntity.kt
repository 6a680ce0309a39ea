/*
 * Holds one detail row for a multi-type list adapter.
 */
package com.selvelio.txg.module.product.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProductUIDetailEntity(
    val detail: String = ""
) : MultiItemEntity {

    /**
     * Always ITEM_TYPE_DETAIL, so the adapter routes this row to the detail layout.
     */
    override val itemType: Int = ITEM_TYPE_DETAIL
}
