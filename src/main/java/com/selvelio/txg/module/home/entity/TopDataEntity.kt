/*
 * Pairs the banner entries with a mutable list of category navigation entries.
 */
package com.selvelio.txg.module.home.entity

data class TopDataEntity(
    val banner: List<BannerEntity> = ArrayList(),
    val category: MutableList<NavigationEntity> = ArrayList()
)
