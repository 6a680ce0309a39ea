package com.selvelio.lib.http

// 请求结果，带响应数据 | Request result, with response data
class HttpResponse<Response: BaseResponse> : HttpResponseStatus {
    // 请求状态 | Request status
    override var status = HttpResponseStatus.Status.START
    // 错误对象 | Error object
    override var exception: Throwable? = null
    // 返回数据 | Response data
    var response: Response? = null
}
