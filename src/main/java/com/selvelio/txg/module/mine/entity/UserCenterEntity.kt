/*
 * Gson-mapped user-center summary: optional user info and share URL, a member flag, counts of
 * orders waiting for payment, shipping and receipt, and a coupon count kept as a string.
 */
package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

data class UserCenterEntity(
    val userInfo: UserInfoEntity? = null,
    val isMember: Boolean = false,
    @SerializedName("share_url")
    val shareUrl: String? = null,
    @SerializedName("wait_pay")
    val waitPayCount:Int = 0,
    @SerializedName("wait_send")
    val waitSendCount:Int = 0,
    @SerializedName("wait_receive")
    val waitReceiveCount:Int = 0,
    @SerializedName("coupon_count")
    val couponCount:String = ""
)
