/*
 * Exposes a shop's detail, follow state, category tree and paged product list to the UI through
 * LiveData, each loaded by a HomeManager call whose disposable is kept in dispose. Success
 * handlers can rewrite a response before super.onSuccess publishes it, so observers see the
 * adjusted data. followShop also updates the cached shop detail and the shared shop field.
 * searchProduct keeps its page and a restart generation across calls.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.entity.ShopCategoryResponse
import com.selvelio.txg.module.home.entity.ShopEntity
import com.selvelio.txg.module.home.entity.ShopFollowResponse
import com.selvelio.txg.module.home.entity.ShopResponse
import com.selvelio.txg.module.home.model.HomeManager

class ShopViewModel(application: Application) : BaseViewModel(application) {
    private val homeManager = HomeManager()
    /**
     * Private, but shopCate returns it, so every call reposts to the same LiveData.
     */
    private val cateLiveData = MutableLiveData<HttpResponse<ShopCategoryResponse>>()

    val shopLiveData = MutableLiveData<HttpResponse<ShopResponse>>()
    val followLiveData = MutableLiveData<HttpResponse<ShopFollowResponse>>()
    val shopAllProductLiveData = MutableLiveData<HttpResponse<SearchProductResponse>>()
    /**
     * Page size sent with every product search, and also the threshold for hasMore.
     */
    private val numb = 20

    /**
     * Bumped on each restart so that replies from earlier searches can be recognised and dropped.
     */
    private var searchGeneration = 0
    /**
     * Next page to request: advanced only after a successful reply and reset to 1 on restart.
     */
    var page = 1
        private set

    /**
     * Optional copy of the shop held for callers; followShop updates its follow flag and count
     * when it is set.
     */
    var shop:ShopEntity?=null
    /**
     * 店铺详情
     */
    fun shopDetail(token: String, shopId: Int) {
        val subscriber = ViewModelSubscribeListener(shopLiveData)
        dispose.add(homeManager.shopDetail(token, shopId, subscriber))
    }

    /**
     * 收藏或取消收藏店铺
     */
    fun followShop(token: String, shopId: Int, isCurrentFollow: Boolean) {
        val subscriber = object : ViewModelSubscribeListener<ShopFollowResponse>(followLiveData) {
            override fun onSuccess(resp: ShopFollowResponse) {
                // The count is adjusted locally rather than taken from the server. Following from
                // 10 gives 11 with isCollect true, and unfollowing from 10 gives 9 with false. The
                // response is overwritten with these values so that followLiveData observers
                // receive them.
                shopLiveData.value?.response?.data?.apply {
                    isCollect = !isCurrentFollow
                    collectCount =
                        if (isCurrentFollow) collectCount - 1 else collectCount + 1
                    resp.isFollow = isCollect
                    resp.followCount = collectCount
                }

                // The same change is applied to the shop field; if both are set, resp ends up with
                // this object's values.
                shop?.apply {
                    isCollect = !isCurrentFollow
                    collectCount =
                        if (isCurrentFollow) collectCount - 1 else collectCount + 1
                    resp.isFollow = isCollect
                    resp.followCount = collectCount
                }
                // Published only after both copies are updated, so observers reading either one
                // already see the new state.
                super.onSuccess(resp)
            }
        }

        dispose.add(homeManager.followShop(token, shopId, subscriber))
    }

    /**
     * 店铺分类
     */
    fun shopCate(shopId: Int): MutableLiveData<HttpResponse<ShopCategoryResponse>> {
        val subscriber = object : ViewModelSubscribeListener<ShopCategoryResponse>(cateLiveData) {
            override fun onSuccess(resp: ShopCategoryResponse) {
                resp.data.forEach {
                    @Suppress("UNCHECKED_CAST")
                    it.childNode = it.child as MutableList<BaseNode>
                }
                super.onSuccess(resp)
            }
        }
        dispose.add(homeManager.shopCate(shopId, subscriber))
        return cateLiveData
    }


    /**
     *全部商品
     */
    fun searchProduct(shopId: Int, restart: Boolean = false) {
        // A restart claims a new generation, while a load-more call reuses the current one.
        val generation = if (restart) ++searchGeneration else searchGeneration
        val subscriber =
            object : ViewModelSubscribeListener<SearchProductResponse>(shopAllProductLiveData) {
                override fun onSuccess(resp: SearchProductResponse) {
                    // Replies to requests issued before a restart are no longer part of this list.
                    if (generation != searchGeneration) return
                    // A full page of 20 means more may follow; fewer ends the list.
                    resp.hasMore = resp.data.size >= numb
                    // Page is read before it is advanced, so the first reply after a restart (page
                    // 1) has loadMore false.
                    resp.loadMore = page > 1
                    super.onSuccess(resp)
                    // After a restart, the page 1 reply is published and page becomes 2 for the
                    // next call.
                    page++
                }
            }
        if (restart) {
            // Reset after the subscriber is built but before the request below reads page.
            page = 1
        }
        dispose.add(
            homeManager.searchProduct(
                AccountManager.token,
                shopId,
                0,
                null,
                0,
                "weigh",
                "asc",
                page.toString(),
                numb.toString(),
                null,
                subscriber
            )
        )
    }

}
