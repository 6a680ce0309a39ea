/*
 * Fetches welfare data and a guide's detail by id, each through HomeManager into its own LiveData,
 * adding each subscription to dispose.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.entity.GuideDetailResponse
import com.selvelio.txg.module.home.entity.WelfareResponse
import com.selvelio.txg.module.home.model.HomeManager

class WelfareViewModel(application: Application) : BaseViewModel(application) {
    private val manager = HomeManager()
    val welfareLiveData = MutableLiveData<HttpResponse<WelfareResponse>>()
    val guideDetailLiveData = MutableLiveData<HttpResponse<GuideDetailResponse>>()

    fun welfare() {
        // The listener forwards the HttpResponse for this request into welfareLiveData for
        // observers.
        val subscribe = ViewModelSubscribeListener(welfareLiveData)
        dispose.add(manager.welfare(subscribe))
    }

    /**
     * Each call starts a new request, and replies for different ids all land in the same LiveData.
     */
    fun GuideDetail(id: Long){
        val subscribe = ViewModelSubscribeListener(guideDetailLiveData)
        dispose.add(manager.guideDetail(id, subscribe))
    }
}
