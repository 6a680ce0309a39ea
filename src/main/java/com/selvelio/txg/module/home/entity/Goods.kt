/*
 * Holds the recommend, promotion and goods lists; promotion and goods are mutable, but recommend
 * is read-only.
 */
package com.selvelio.txg.module.home.entity

data class Goods(
    val recommend: List<RecommendInfo> = arrayListOf(),
    val promotion: MutableList<PromotionInfo> = arrayListOf(),
    val goods: MutableList<SearchProductEntity> = arrayListOf()
)
