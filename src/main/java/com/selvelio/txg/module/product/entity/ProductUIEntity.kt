/*
 * Item-type keys shared by the product list rows.
 */
package com.selvelio.txg.module.product.entity

/**
 * Each value must stay distinct, because a multi-type adapter selects a layout by itemType.
 */
const val ITEM_TYPE_PRODUCT = 0

const val ITEM_TYPE_COMMENT = 1

const val ITEM_TYPE_DETAIL = 2
