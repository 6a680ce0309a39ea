package com.selvelio.lib.http

/**
 * 服务器返回的公共部分 | Common part of every server response
 * Each XxxResponse extends this and declares its own `data`.
 */
open class BaseResponse {
    // 结果码，1 和 10001 表示成功 | Result code, 1 and 10001 mean success
    var code: Int? = null
    // 提示消息 | Message
    var msg: String? = null
}
