/*
 * Adds the stored account token as a header on every outgoing OkHttp request.
 */
package com.selvelio.lib.http

import com.selvelio.lib.utils.AccountManager
import okhttp3.Interceptor
import okhttp3.Response

const val TOKEN = "token"

// 统一header信息添加，在此添加token
class HeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // With no token, the request is sent without the header.
        if (!AccountManager.token.isNullOrEmpty()) {
            request.addHeader(TOKEN, AccountManager.token)
        }
        return chain.proceed(request.build())
    }
}
