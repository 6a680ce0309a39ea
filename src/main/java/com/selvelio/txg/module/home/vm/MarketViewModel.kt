/*
 * Loads the market page: marketData fetches the header data and, on success, starts a fresh
 * product list by resetting page to 1 and calling marketProduct. marketProduct pages through
 * products numb at a time, and page advances only when a page arrives. marketCate and secondCate
 * both publish into the same marketCateLiveData. Every request's disposable goes into the
 * inherited dispose container, so all of them share the view model's lifetime.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.entity.MarketCateResponse
import com.selvelio.txg.module.home.entity.TopDataResponse
import com.selvelio.txg.module.home.entity.TopProductResponse
import com.selvelio.txg.module.home.model.HomeManager

class MarketViewModel(application: Application) : BaseViewModel(application) {

    private val homeManager = HomeManager()

    val marketLiveData = MutableLiveData<HttpResponse<TopDataResponse>>()
    val marketCateLiveData = MutableLiveData<HttpResponse<MarketCateResponse>>()
    val marketProductLiveData = MutableLiveData<HttpResponse<TopProductResponse>>()
    /**
     * Page size sent to the server, and the threshold for guessing whether more pages exist.
     */
    private val numb = 20
    private var page = 1

    fun marketData(token: String) {
        val dispose = homeManager.marketData(token,
            object : ViewModelSubscribeListener<TopDataResponse>(marketLiveData) {
                override fun onSuccess(resp: TopDataResponse) {
                    super.onSuccess(resp)
                    // Reset before marketProduct so a refresh of the header always reloads
                    // products from the first page.
                    page = 1
                    marketProduct(token)
                }
            })
        this.dispose.add(dispose)
    }

    fun marketProduct(token: String) {
        val dispose = homeManager.marketProduct(
            token,
            page,
            numb,
            object : ViewModelSubscribeListener<TopProductResponse>(marketProductLiveData) {
                override fun onSuccess(resp: TopProductResponse) {
                    // A full page suggests more may follow: 20 items with numb 20 gives hasMore
                    // true, while 13 gives false.
                    resp.hasMore = resp.data.size >= numb
                    // Read before page++ below, so the first page reports loadMore false and later
                    // pages report true, letting observers tell a replace from an append.
                    resp.loadMore = page > 1
                    super.onSuccess(resp)
                    // Advanced only after a success has been published, so the next call asks for
                    // the following page; the shown code never changes page on failure.
                    page++
                }
            })
        this.dispose.add(dispose)
    }

    fun marketCate(token: String, catId: Int) {
        val dispose = homeManager.marketCate(token,
            catId,
            object : ViewModelSubscribeListener<MarketCateResponse>(marketCateLiveData) {
                override fun onSuccess(resp: MarketCateResponse) {
                    // Marks the first category as selected before observers see it, giving them a
                    // default choice; a null data or an empty list is passed on unchanged.
                    resp.data?.let {
                        if (it.category.isNotEmpty()) {
                            it.category[0].selected = true
                        }
                    }
                    super.onSuccess(resp)
                }
            })
        this.dispose.add(dispose)
    }

    /**
     * Writes into the same LiveData as marketCate, so observers get both kinds of reply through
     * one stream.
     */
    fun secondCate(token: String, catId: Int) {
        val dispose = homeManager.secondCate(token,
            catId,
            object : ViewModelSubscribeListener<MarketCateResponse>(marketCateLiveData) {
                override fun onSuccess(resp: MarketCateResponse) {
                    resp.data?.let {
                        if (it.category.isNotEmpty()) {
                            it.category[0].selected = true
                        }
                    }
                    super.onSuccess(resp)
                }
            })
        this.dispose.add(dispose)
    }

}
