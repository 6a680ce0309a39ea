/*
 * Gathers the home page's sections in one object: banners, navigation, activity, cubes, goods,
 * notices, ad, grass items, current and next sell lists, coupon and images.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.txg.module.mine.entity.CouponEntity

/**
 * Only navigation is a mutable list, and group_image, spike_image and sellData are var, so these
 * can be changed after the object is built.
 */
data class HomeEntity(
    val banner: List<BannerEntity> = arrayListOf(),
    val navigation: MutableList<NavigationEntity> = arrayListOf(),
    val activity: ActivityEntity? = null,
    val cube: List<Cube> = arrayListOf(),
    val goods: Goods? = null,
    val notify: List<Notify> = arrayListOf(),
    val ad: AdEntity? = null,
    val grass: List<GrassEntity> = arrayListOf(),
    val sell: List<SellEntity> = arrayListOf(),
    val nextSell: List<SellEntity> = arrayListOf(),
    val coupon: CouponEntity? = null,
    var group_image: String? = null,
    var spike_image: String? = null,
    var sellData: SellDataEntity? = null
)
