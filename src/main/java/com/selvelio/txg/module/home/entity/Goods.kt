package com.selvelio.txg.module.home.entity

/**
 * Each section defaults to an empty list when its JSON key is absent.
 */
data class Goods(
    val recommend: List<RecommendInfo> = arrayListOf(),
    val promotion: List<PromotionInfo> = arrayListOf(),
    val goods: List<SearchProductEntity> = arrayListOf()
)
