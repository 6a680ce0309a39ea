/*
 * One listed product; people, group_price and price may be null, and the adapter prefers
 * group_price over price.
 */
package com.selvelio.txg.module.group.entity

data class GroupProduct(
    val id: String,
    val goods_name: String,
    val image: String,
    val is_new: Boolean,
    val people: String? = null,
    val market_price: String,
    val group_price: String? = null,
    val price: String? = null,
    val share_earn: String
)
