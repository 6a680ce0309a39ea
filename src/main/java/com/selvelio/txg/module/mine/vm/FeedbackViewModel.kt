/*
 * Sends a complaint or suggestion, made of text plus optional images, through MineManager. The
 * result is posted to feedbackLiveData, and the request's disposable joins the inherited dispose
 * container.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.mine.model.MineManager

/**
 * 投诉 意见
 */
class FeedbackViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()
    val feedbackLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    /**
     * images may be null and is passed on as it is. content is not checked here.
     */
    fun setFeedback(content: String, images: String?) {
        val listener = ViewModelSubscribeListener<BaseResponse>(feedbackLiveData)
        val disposable = manager.setFeedback(content, images, listener)
        dispose.add(disposable)
    }
}
