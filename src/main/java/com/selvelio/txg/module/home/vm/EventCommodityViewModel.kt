/*
 * Backs an activity product screen with three HomeManager requests: activity details, a paged
 * product search and adding to cart. Each request feeds its own LiveData and is tracked in the
 * inherited dispose container. Search pages the same way as CategoryViewModel: a restart resets
 * page to 1 and increments searchGeneration so replies from earlier requests are dropped, and each
 * accepted reply advances page. All search filters except the activity type are fixed.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.entity.EventResponse
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.model.HomeManager

class EventCommodityViewModel(application: Application) : BaseViewModel(application) {
    private val homeManager: HomeManager = HomeManager()
    val eventLiveData: MutableLiveData<HttpResponse<EventResponse>> = MutableLiveData()
    val addCartLiveData: MutableLiveData<HttpResponse<BaseResponse>> = MutableLiveData()
    val productListLiveData: MutableLiveData<HttpResponse<SearchProductResponse>> = MutableLiveData()
    /**
     * Page size, sent as the request count and used to decide hasMore.
     */
    private val numb = 20
    private var searchGeneration = 0
    /**
     * Next page to request; it changes only on a restart or after an accepted search reply.
     */
    var page = 1
        private set

    /**
     * 获取商品活动
     */
    fun getGoodsActivity(token: String, id: Int) {
        val listener = object : ViewModelSubscribeListener<EventResponse>(eventLiveData) {
            override fun onSuccess(resp: EventResponse) {
                super.onSuccess(resp)
            }
        }
        val disposable = homeManager.getGoodsActivity(token, id, listener)
        dispose!!.add(disposable)
    }

    /**
     * 搜索商品
     * @param activeType 类型，为0时只查推荐商品
     */
    fun searchProduct(activeType: Int, restart: Boolean = false) {
        // A restart makes this call the newest generation, while a load-more call joins the
        // current one.
        val generation = if (restart) ++searchGeneration else searchGeneration
        val listener = object : ViewModelSubscribeListener<SearchProductResponse>(productListLiveData) {
            override fun onSuccess(resp: SearchProductResponse) {
                // Replies to requests issued before a restart are no longer part of this list.
                if (generation != searchGeneration) return
                // With numb 20, a reply of 20 items sets hasMore true and one of 12 sets it false.
                resp.hasMore = resp.data.size >= numb
                // Read before page++ below, so only replies after the first page are marked as
                // load-more.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Advances after delivery so the next non-restart call asks for the following
                // page.
                page++
            }
        }
        // Reset before the request is built, so a restart always sends page 1.
        if (restart) {
            page = 1
        }
        // activeType 0 sends active type 0 with recommend 1, and any other value, such as 3, sends
        // active type 1 with recommend null. Search is null, category 0, sort "weigh" descending.
        val disposable = homeManager.searchProduct(
                AccountManager.token, CustomApplication.shopId, if (activeType == 0) 0 else 1, null, 0, "weigh", "desc", page.toString(), numb.toString(), if (activeType == 0) 1 else null, listener
        )
        dispose!!.add(disposable)
    }

    /**
     * 添加购物车
     */
    fun addCart(map: Map<String, String>) {
        // The form map is passed to HomeManager as given, and the reply goes to addCartLiveData.
        val listener = ViewModelSubscribeListener(addCartLiveData)
        val disposable = homeManager.addCart(map, listener)
        dispose!!.add(disposable)
    }

}
