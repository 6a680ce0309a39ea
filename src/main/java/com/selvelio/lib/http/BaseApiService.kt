/*
 * Declares the Retrofit endpoints every manager shares: one or many images posted as multipart to
 * the same upload path, and a shipping query whose token, invoice number and carrier code travel
 * in the query string.
 */
package com.selvelio.lib.http

import com.selvelio.lib.base.QueryShippingResponse
import com.selvelio.lib.base.UploadResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Feature service interfaces extend this, because BaseManager's type bound requires it for its
 * upload and shipping helpers.
 */
interface BaseApiService {

    // 上传图片 | Upload image
    @Multipart
    @POST("api/common/upload")
    fun uploadPicture(@Part image: MultipartBody.Part): Observable<UploadResponse>
    // 上传图片列表 | upload picture list
    @Multipart
    @POST("api/common/upload")
    fun uploadPicture(@Part list: List<MultipartBody.Part>): Observable<UploadResponse>
    // 查询物流
    @GET("api/common/queryExpress")
    fun queryShipping(@Query("token") token: String, @Query("invoice_no") shippingNo: String, @Query("shipping_code") shippingCode: String): Observable<QueryShippingResponse>
}
