/*
 * Pages a ranked product list for one category, 20 items per request, through ProductManager and
 * publishes each page on rankProductLiveData. Set catId first; rankProduct(true) restarts at page
 * 1, the default false fetches the next page, and the page counter moves forward only when a
 * response succeeds, so a failed request is repeated with the same page.
 */
package com.selvelio.txg.module.product.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.product.entity.RankProductResponse
import com.selvelio.txg.module.product.model.ProductManager

/**
 * 排行
 */
class RankViewModel(application: Application) : BaseViewModel(application) {

    private val manager = ProductManager()
    val rankProductLiveData = MutableLiveData<HttpResponse<RankProductResponse>>()
    private val numb = 20
    private var page = 1
    var catId: Long = 0

    fun rankProduct(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<RankProductResponse>(rankProductLiveData) {
            override fun onSuccess(resp: RankProductResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.rankProduct(AccountManager.token, catId, page, numb, listener)
        dispose.add(disposable)
    }

}
