/*
 * Payload pairing the banner entries with the group products to list.
 */
package com.selvelio.txg.module.group.entity

import com.selvelio.txg.module.home.entity.BannerEntity

data class GroupList(
    val banner: List<BannerEntity>,
    val goods: List<GroupProduct>
)
