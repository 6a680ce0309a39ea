/*
 * Holds one comment row for a multi-type list adapter.
 */
package com.selvelio.txg.module.product.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Both shop and comment default to null, so readers must handle either being absent.
 */
data class ProductUICommentEntity(
    val shop: ShopEntity? = null,
    val comment: CommentEntity? = null
) : MultiItemEntity {

    /**
     * Fixed per instance so the adapter always picks the comment layout.
     */
    override val itemType: Int = ITEM_TYPE_COMMENT
}
