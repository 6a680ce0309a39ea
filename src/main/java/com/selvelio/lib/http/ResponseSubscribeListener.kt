/*
 * Sits between a request and another SubscribeListener and hands that listener one failure type.
 * onStart passes straight through, onSuccess checks the result code, and transport errors go
 * through handleThrowable. handleThrowable reads its message through BaseApplication.INSTANCE, so
 * it needs the application to have been created.
 */
package com.selvelio.lib.http

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.selvelio.lib.R
import com.selvelio.lib.base.BaseApplication
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * 按结果码分发请求结果 | Passes a response on by its code: 1 and 10001 are a success, any other
 * code (null as 0) becomes an HttpResponseException with the server's message.
 */
class ResponseSubscribeListener<Response : BaseResponse>(private val listener: SubscribeListener<Response>) : SubscribeListener<Response> {

    override fun onStart() = listener.onStart()

    override fun onSuccess(resp: Response) {
        when (resp.code) {
            // Any other code is a failure even when the HTTP call itself worked; for example, code
            // 200 with msg "x" reaches the listener as HttpResponseException(200, "x").
            1, 10001 -> listener.onSuccess(resp)
            else -> listener.onFailure(HttpResponseException(resp.code ?: 0, resp.msg))
        }
    }

    /**
     * The wrapped listener always gets an HttpResponseException here, never the raw network or
     * parse exception.
     */
    override fun onFailure(throwable: Throwable) = listener.onFailure(handleThrowable(throwable))

    companion object {
        // 网络异常转为带错误码的异常 | Turns a failure into an HttpResponseException with an ERROR code
        fun handleThrowable(throwable: Throwable): HttpResponseException {
            // An exception that is already converted keeps its server code and message instead of
            // becoming UNKNOWN; this matters when the wrapped listener runs it through
            // handleThrowable again, as ViewModelSubscribeListener.onFailure does.
            if (throwable is HttpResponseException) return throwable
            // Any throwable not listed here, including an HTTP error status, maps to UNKNOWN.
            val error = when (throwable) {
                is SocketTimeoutException -> HttpResponseException.ERROR.TIMEOUT
                is ConnectException -> HttpResponseException.ERROR.CONNECT
                is UnknownHostException -> HttpResponseException.ERROR.HOST
                is SSLException -> HttpResponseException.ERROR.SSL
                is JsonParseException, is MalformedJsonException, is JSONException -> HttpResponseException.ERROR.PARSE
                else -> HttpResponseException.ERROR.UNKNOWN
            }
            val tip = when (error) {
                HttpResponseException.ERROR.TIMEOUT -> R.string.error_timeout
                HttpResponseException.ERROR.CONNECT -> R.string.error_connect
                HttpResponseException.ERROR.HOST -> R.string.error_host
                HttpResponseException.ERROR.SSL -> R.string.error_ssl
                HttpResponseException.ERROR.PARSE -> R.string.error_parse
                HttpResponseException.ERROR.UNKNOWN -> R.string.error_unknown
            }
            // The returned code is the ERROR value's code, and the message is the string picked
            // above.
            return HttpResponseException(error.code, BaseApplication.INSTANCE.getString(tip))
        }
    }
}
