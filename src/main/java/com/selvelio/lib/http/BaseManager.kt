/*
 * Base for request managers that builds a Retrofit service for the subclass interface and runs
 * shared calls on it. subscribe is the general path: it fires onStart, runs the request on the io
 * scheduler and hands the result or error to a ResponseSubscribeListener on the main thread. The
 * upload methods instead compress images with Luban, post them as multipart and delete the
 * compressed copies afterwards. Their callbacks stay on the io thread.
 */
package com.selvelio.lib.http

import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.QueryShippingResponse
import com.selvelio.lib.base.UploadResponse
import com.selvelio.lib.config.BASE_URL
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import top.zibin.luban.Luban
import java.io.File

/**
 * 基类请求接口，绑定ApiService
 * 类的命名用XxxManager命名，Xxx表示一个接口定义类的名字，如像LocalConfigApiService命名为：LocalConfigManager
 * */
abstract class BaseManager<ApiService : BaseApiService>(apiServiceClass: Class<ApiService>) {

    /**
     * Created once per manager from the class passed in by the subclass. The cast is unchecked, so
     * that class must match the type argument.
     */
    @Suppress("UNCHECKED_CAST")
    protected val apiService = HttpServiceFactory.createService(apiServiceClass, BASE_URL) as ApiService

    // 订阅事件触发为主线程 | Subscription uses the main thread
    protected fun <Response: BaseResponse> observeOnMain(): ObservableTransformer<Response, Response> {
        // Subscription and the network call run on io. Downstream callbacks are moved to the
        // Android main thread.
        return ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }

    protected fun <Response: BaseResponse> subscribe(observable: Observable<Response>, listener: ResponseSubscribeListener<Response>): Disposable {
        // onStart fires when the chain is subscribed, before the request is sent.
        return observable.doOnSubscribe { listener.onStart() }.compose(observeOnMain()).subscribe({ listener.onSuccess(it) }) { listener.onFailure(it) }
    }

    // 上传图片 | Upload image
    fun uploadPicture(imageFilePath: String, listener: SubscribeListener<UploadResponse>): Disposable {
        // Set only when Luban returned a new file, so the caller's original image is never
        // deleted.
        var cachePath: String? = null
        // One path goes in, so get()[0] is its only result. Files under the 2 * 1024 threshold are
        // passed through unchanged.
        return Observable.just(imageFilePath).map { listener.onStart(); Luban.with(BaseApplication.INSTANCE).load(it).ignoreBy(2 * 1024).setTargetDir(BaseApplication.INSTANCE.cacheDir.path).get()[0] }.flatMap {
            val requestBody = it.asRequestBody("multipart/form-data".toMediaType())
            // The form filename is the original path, not the compressed file's name.
            val part = MultipartBody.Part.createFormData("file", imageFilePath, requestBody)
            if (imageFilePath != it.path) cachePath = it.path
            apiService.uploadPicture(part)
        }.observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe({ response ->
            cachePath?.let { File(it).delete() }
            // Only codes 1 and 10001 count as success. A null code becomes an exception with code
            // 0.
            when (response.code) {
                1, 10001 -> {
                    // Replaces the returned path with the local one so the caller can match the
                    // upload to its source.
                    response.data?.filePath = imageFilePath
                    listener.onSuccess(response)
                }
                else -> listener.onFailure(HttpResponseException(response.code ?: 0, response.msg))
            }
        }) { throwable ->
            cachePath?.let { File(it).delete() }
            listener.onFailure(throwable)
        }
    }
    // 上传图片列表 | upload picture list
    fun uploadPicture(fileList: List<String>, listener: SubscribeListener<UploadResponse>): Disposable {
        // Collects only the compressed copies made here, for cleanup on both success and failure.
        val cacheList = ArrayList<String>()
        return Observable.just(fileList).map { listener.onStart(); Luban.with(BaseApplication.INSTANCE).load(it).setTargetDir(BaseApplication.INSTANCE.cacheDir.path).get() }.flatMap {
            val list = ArrayList<MultipartBody.Part>()
            for (file in it) {
                // A result whose path is one of the inputs is the untouched original and is kept.
                if (!fileList.contains(file.path)) cacheList.add(file.path)
                val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
                list.add(MultipartBody.Part.createFormData("file[]", file.name, requestBody))
            }
            apiService.uploadPicture(list)
        }.observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe({ response ->
            for (path in cacheList) File(path).delete()
            when (response.code) {
                1, 10001 -> listener.onSuccess(response)
                else -> listener.onFailure(HttpResponseException(response.code ?: 0, response.msg))
            }
        }) { throwable ->
            for (path in cacheList) File(path).delete()
            listener.onFailure(throwable)
        }
    }

    // 查询物流
    fun queryShipping(token: String, shippingNo: String, shippingCode: String, listener: SubscribeListener<QueryShippingResponse>): Disposable {
        // Unlike the uploads, callbacks arrive on the main thread through observeOnMain.
        return subscribe(apiService.queryShipping(token, shippingNo, shippingCode), ResponseSubscribeListener(listener))
    }
}
