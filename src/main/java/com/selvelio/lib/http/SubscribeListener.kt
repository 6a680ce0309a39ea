/*
 * Callbacks of one request: start, success with the response, failure.
 */
package com.selvelio.lib.http

// 请求回调 | Request callbacks
interface SubscribeListener<Response> {
    fun onStart()
    fun onSuccess(resp: Response)
    fun onFailure(throwable: Throwable)
}
