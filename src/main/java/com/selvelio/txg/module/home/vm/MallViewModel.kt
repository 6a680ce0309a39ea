/*
 * Drives the mall screen: mallData loads the mall data and, only when restart is true, then
 * fetches the first page of the shop list. mallShopList pages through shops and posts each page to
 * mallShopLiveData with hasMore and loadMore flags set.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.entity.MallResponse
import com.selvelio.txg.module.home.entity.MallShopResponse
import com.selvelio.txg.module.home.model.HomeManager

class MallViewModel(application: Application) : BaseViewModel(application) {
    private var homeManager: HomeManager

    val mallLiveData = MutableLiveData<HttpResponse<MallResponse>>()
    val mallShopLiveData = MutableLiveData<HttpResponse<MallShopResponse>>()
    private var numb = 20
    var page = 1
        private set

    init {
        homeManager = HomeManager()
    }

    fun mallData(token: String, restart: Boolean) {
        val disposable = homeManager.mallData(token, object :
            ViewModelSubscribeListener<MallResponse>(mallLiveData) {
            override fun onSuccess(response: MallResponse) {
                super.onSuccess(response)
                // Success rewinds paging even without restart; in that case no shop list is
                // requested here, so the next mallShopList call starts from page 1.
                page = 1
                if (restart)
                    mallShopList(token, restart)
            }
        })
        dispose.add(disposable)
    }

    fun mallShopList(
        token: String,
        restart: Boolean = false
    ) {
        if (restart)
            page = 1
        dispose.add(
            homeManager.mallShopList(
                token,
                page,
                numb,
                object : ViewModelSubscribeListener<MallShopResponse>(mallShopLiveData) {
                    override fun onSuccess(response: MallShopResponse) {
                        // With numb 20, a page of 20 shops sets hasMore and any shorter page
                        // clears it; page advances only after a handled success, so a failed page
                        // is requested again.
                        response.hasMore = response.data.size >= numb
                        response.loadMore = page > 1
                        super.onSuccess(response)
                        page++
                    }
                })
        )

    }
}
