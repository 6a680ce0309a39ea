/*
 * Loads banner data for a guide screen. getBanner passes the stored AccountManager token, the shop
 * id and the type to LoginManager, and the listener is given bannerLiveData for the result.
 */
package com.selvelio.txg.module.login.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.login.entity.BannerResponse
import com.selvelio.txg.module.login.model.LoginManager

class GuideViewModel(application: Application) : BaseViewModel(application) {
    private val manager = LoginManager()
    val bannerLiveData = MutableLiveData<HttpResponse<BannerResponse>>()

    fun getBanner(shopId: String, type: String) {
        val disposable = manager.getBanner(
            AccountManager.token,
            shopId,
            type,
            ViewModelSubscribeListener(bannerLiveData)
        )
        // The request's disposable is kept in dispose, like every request in these view models.
        dispose.add(disposable)
    }
}
