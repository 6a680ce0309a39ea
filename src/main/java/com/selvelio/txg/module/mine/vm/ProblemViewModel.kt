/*
 * Serves the common-problem screen: getCommonProblem fetches through MineManager, and a
 * ViewModelSubscribeListener publishes the request's result into problemLiveData.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.mine.entity.ProblemDetailResponse
import com.selvelio.txg.module.mine.entity.ProblemResponse
import com.selvelio.txg.module.mine.model.MineManager

/**
 * 常见问题
 */
class ProblemViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()

    val problemLiveData = MutableLiveData<HttpResponse<ProblemResponse>>()
    val problemDetailLiveData = MutableLiveData<HttpResponse<ProblemDetailResponse>>()

    fun getCommonProblem() {
        // Each call starts a new request and adds one more disposable to dispose. Earlier requests
        // are not cancelled here.
        manager.getCommonProblem(ViewModelSubscribeListener(problemLiveData)).also {
            dispose.add(it)
        }
    }
}
