package com.selvelio.lib.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

// 创建接口服务 | Creates the API services
object HttpServiceFactory {

    /**
     * One client is shared by every service, so they share its connection pool, and every request
     * passes through HeadersInterceptor.
     */
    private val client by lazy { OkHttpClient.Builder().addInterceptor(HeadersInterceptor()).build() }

    /**
     * The system property "selvelio.base.url" replaces baseUrl, so a run can point the app at a
     * server on this machine.
     */
    fun createService(serviceClass: Class<*>, baseUrl: String): Any {
        // A new Retrofit is built on each call. Retrofit rejects a base URL that does not end in
        // "/".
        return Retrofit.Builder()
            .baseUrl(System.getProperty("selvelio.base.url") ?: baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(serviceClass)
    }
}
