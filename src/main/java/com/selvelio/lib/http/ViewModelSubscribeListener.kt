package com.selvelio.lib.http

import androidx.lifecycle.MutableLiveData

/**
 * 把请求状态发到 LiveData | Posts START, SUCCESS (with the response) and FAILURE (with the
 * exception) into the view model's LiveData.
 */
open class ViewModelSubscribeListener<Response : BaseResponse>(private val liveData: MutableLiveData<HttpResponse<Response>>) : SubscribeListener<Response> {

    override fun onStart() {
        // postValue lets callbacks run on any thread. Posts made before the main thread handles
        // them collapse into the last one, so a quick START may never reach observers.
        liveData.postValue(HttpResponse<Response>().apply { status = HttpResponseStatus.Status.START })
    }

    override fun onSuccess(resp: Response) {
        liveData.postValue(HttpResponse<Response>().apply {
            status = HttpResponseStatus.Status.SUCCESS
            response = resp
        })
    }

    override fun onFailure(throwable: Throwable) {
        liveData.postValue(HttpResponse<Response>().apply {
            status = HttpResponseStatus.Status.FAILURE
            // Converted here so observers always receive an HttpResponseException.
            exception = ResponseSubscribeListener.handleThrowable(throwable)
        })
    }
}
