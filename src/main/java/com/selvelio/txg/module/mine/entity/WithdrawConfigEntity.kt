package com.selvelio.txg.module.mine.entity

import com.google.gson.annotations.SerializedName

/**
 * 提现配置
 */

data class WithdrawConfigEntity(
        // 余额
        val money: String,

        @SerializedName("is_open")
        val canWithdraw: String = "0",  // 是否可以提现

        @SerializedName("service_ratio")
        val serviceRatio: String = "0", // 服务费比例

        @SerializedName("min_service_money")
        val minServiceMoney: String = "0",   // 最低提现扣除服务费

        @SerializedName("max_service_money")
        val maxServiceMoney: String = "0",   // 最高提现扣除服务费

        @SerializedName("min_cash")
        val minWithdrawAmount: String = "0",    // 最低提现额度

        @SerializedName("max_cash")
        val maxWithdrawAmount: String = "0",    // 最高提现额度

        @SerializedName("__token__")
        val withdrawToken: String = "", // 提交token

        @SerializedName("bind_wechat")
        var isBindWeChat: Boolean = false, // 是否绑定微信

        @SerializedName("wechat_account")
        var weChatAccount: String = "",    // 绑定微信账号

        @SerializedName("bind_alipay")
        var isBindAliPay: Boolean = false,  // 是否绑定支付宝

        @SerializedName("alipay_account")
        var aliPayAccount: String = ""      // 绑定支付宝账号
)
