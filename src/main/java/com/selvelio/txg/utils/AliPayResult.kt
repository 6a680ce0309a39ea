package com.selvelio.txg.utils

/**
 * Pairs each payment result status code, kept as a string, with a Chinese description.
 */
enum class AliPayResult(val code: String, val desc: String) {

    SUCCESS("9000", "支付成功"),
    FAILURE("4000", "支付失败"),
    DUPLICATED("5000", "订单重复"),
    CANCEL("6001", "取消支付"),
    NETWORK("6002", "网络异常"),
    UNKNOWN("6004", "未知错误")
}
