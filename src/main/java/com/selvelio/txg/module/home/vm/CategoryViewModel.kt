/*
 * Backs a category and shop browsing screen: each public method binds a listener to one of the
 * LiveData fields, passes it to a HomeManager request and adds the returned disposable to the
 * inherited dispose container. Product search is paged, with page and searchGeneration shared
 * across calls. A restart resets the page and makes older in-flight replies stale, and each
 * accepted reply advances the page. Category replies have their child lists copied into childNode
 * before they reach observers.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.home.entity.CategoryAllResponse
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.entity.ShareInfoResponse
import com.selvelio.txg.module.home.entity.ShopCategoryResponse
import com.selvelio.txg.module.home.model.HomeManager

class CategoryViewModel(application: Application) : BaseViewModel(application) {
    private val homeManager: HomeManager = HomeManager()
    val cateLiveData: MutableLiveData<HttpResponse<ShopCategoryResponse>> = MutableLiveData()
    val categoryAllLiveData: MutableLiveData<HttpResponse<CategoryAllResponse>> = MutableLiveData()
    val productListLiveData: MutableLiveData<HttpResponse<SearchProductResponse>> = MutableLiveData()
    val shareInfoLiveData: MutableLiveData<HttpResponse<ShareInfoResponse>> = MutableLiveData()
    /**
     * Page size, sent as the request count and compared with the reply size to decide whether more
     * pages remain.
     */
    private val numb = 20
    /**
     * Incremented on each restart; each listener compares the value captured when its request was
     * sent against this one.
     */
    private var searchGeneration = 0
    /**
     * Next page to request, starting at 1; it changes only on a restart or after an accepted
     * search reply.
     */
    var page = 1
        private set

    /**
     * 搜索商品
     */
    fun searchProduct(
            token: String,
            shopId: Int,
            activeType: Int?,
            search: String?,
            catId: Int?,
            sort: String?,
            sortAsc: Boolean = false,
            recommend: Int?,
            restart: Boolean = false
    ) {
        // A restart makes this call the newest generation, while a load-more call joins the
        // current one.
        val generation = if (restart) ++searchGeneration else searchGeneration
        val listener = object : ViewModelSubscribeListener<SearchProductResponse>(productListLiveData) {
            override fun onSuccess(resp: SearchProductResponse) {
                // Replies to requests issued before a restart are no longer part of this list.
                if (generation != searchGeneration) return
                // A full page means more may follow: with numb 20, a reply of 20 items sets
                // hasMore true and one of 7 sets it false.
                resp.hasMore = resp.data.size >= numb
                // Read before page++ below, so a first-page reply reports false and later pages
                // report true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Incremented after delivery so the next non-restart call asks for the following
                // page.
                page++
            }
        }
        // Reset after the listener is built but before the request, so a restart always sends page
        // 1.
        if (restart) {
            page = 1
        }
        // Direction goes as "asc" or "desc", and page and size are sent as strings.
        val disposable = homeManager.searchProduct(
                token, shopId, activeType, search, catId, sort, if (sortAsc) "asc" else "desc", page.toString(), numb.toString(), recommend, listener
        )
        dispose!!.add(disposable)
    }

    /*
类目导航
 */
    fun categoryAll() {
        val listener = object : ViewModelSubscribeListener<CategoryAllResponse>(categoryAllLiveData) {
            override fun onSuccess(resp: CategoryAllResponse) {
                // Only second-level entries get childNode set from their child lists.
                for (topEntity in resp.data) {
                    for (secondChild in topEntity.child) {
                        // only a mutable list can back the adapter's child nodes
                        secondChild.childNode = secondChild.child as? MutableList<BaseNode>
                    }
                }
                super.onSuccess(resp)
            }
        }
        val disposable = homeManager.categoryAll(listener)
        dispose!!.add(disposable)
    }

    /**
     * 分享商品
     */
    fun shareInfo(id: Long) {
        val listener = ViewModelSubscribeListener(shareInfoLiveData)
        val disposable = homeManager.shareInfo(AccountManager.token, id, listener)
        dispose!!.add(disposable)
    }

    /**
     * 获取店铺分组
     *
     * @param shopId 店铺id
     */
    fun shopCate(shopId: Int): MutableLiveData<HttpResponse<ShopCategoryResponse>> {
        val listener = object : ViewModelSubscribeListener<ShopCategoryResponse>(cateLiveData) {
            override fun onSuccess(resp: ShopCategoryResponse) {
                for (entity in resp.data) {
                    // Each shop group's child list becomes its node children before observers
                    // receive the reply.
                    entity.childNode = entity.child as MutableList<BaseNode>
                }
                super.onSuccess(resp)
            }
        }
        val disposable = homeManager.shopCate(shopId, listener)
        dispose!!.add(disposable)
        // Returns the shared field, so every call delivers into the same LiveData instance.
        return cateLiveData
    }


}
