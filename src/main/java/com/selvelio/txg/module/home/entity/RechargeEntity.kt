/*
 * Wraps the recharge_list array of ListEntity items, which starts as an empty mutable list.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class RechargeEntity(
        @SerializedName("recharge_list")
        val rechargeList: MutableList<ListEntity> = mutableListOf()
)
