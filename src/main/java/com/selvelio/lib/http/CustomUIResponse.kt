package com.selvelio.lib.http

// 请求结果，拥有集合对象 | Request result, with collection objects
class CustomUIResponse<Response> : HttpResponseStatus {
    // 请求状态 | Request status
    override var status = HttpResponseStatus.Status.START
    // 错误对象 | Error object
    override var exception: Throwable? = null
    // 集合数据 | Collection Data
    var list: MutableList<Response> = ArrayList()
}
