/*
 * Backs the home screen: each public method starts a request through one HomeManager, adds the
 * returned disposable to the inherited dispose container and routes the reply through a
 * ViewModelSubscribeListener bound to one of the LiveData fields. Several calls chain together: a
 * shop-list success stores the first shop id and then calls getHomeData, and a home-data success
 * resets the page counter. getHotGoods and searchProduct share that one page counter, and each
 * advances it after a page it handles, so mixing the two moves the same cursor. A 401 from
 * getCartNew is posted on RxBus as a BackTabEvent, which backFragmentSubscribe relays to its
 * LiveData on the main thread.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseException
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.SPUtil
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.home.entity.ApplyResponse
import com.selvelio.txg.module.home.entity.ConfigResponse
import com.selvelio.txg.module.home.entity.HomeResponse
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.entity.SellDataEntity
import com.selvelio.txg.module.home.entity.ShopListResponse
import com.selvelio.txg.module.home.entity.VersionResponse
import com.selvelio.txg.module.home.model.HomeManager
import com.selvelio.txg.module.home.ui.BackTabEvent
import com.selvelio.txg.utils.ConfigManager
import io.reactivex.android.schedulers.AndroidSchedulers

class HomeViewModel(application: Application) : BaseViewModel(application) {

    private var homeManager: HomeManager

    /**
     * Private, so only the RxBus relay in backFragmentSubscribe writes it; callers get it as that
     * method's return value.
     */
    private val backFragmentLiveData = MutableLiveData<BackTabEvent>()
    val homeDataLiveData = MutableLiveData<HttpResponse<HomeResponse>>()
    val shopListLiveData = MutableLiveData<HttpResponse<ShopListResponse>>()
    val hotGoodsLiveData = MutableLiveData<HttpResponse<HotGoodsResponse>>()
    val applyLiveData = MutableLiveData<HttpResponse<ApplyResponse>>()
    val tabIndexLiveData = MutableLiveData<Int>()
    val cartLiveData = MutableLiveData<HttpResponse<CartResponse>>()
    val updateLiveData = MutableLiveData<HttpResponse<VersionResponse>>()
    /**
     * Page size sent with hot-goods and search requests, and also the hasMore threshold: a page
     * with fewer items is taken as the last one.
     */
    private var numb = 20
    /**
     * Bumped on every restarted search; each request captures the value it started under, so
     * replies from an older search can be recognised.
     */
    private var searchGeneration = 0
    /**
     * Next page to request, shared by getHotGoods and searchProduct; a home-data success and a
     * restarted search set it to 1, and each handled page advances it.
     */
    var page = 1
        private set

    init {
        homeManager = HomeManager()
    }

    /**
     * Each call adds another RxBus subscription, so calling it twice delivers every BackTabEvent
     * twice; an error is only printed, and it ends that subscription.
     */
    fun backFragmentSubscribe(): MutableLiveData<BackTabEvent> {
        dispose
            .add(
                RxBus.toObservable(BackTabEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ backFragmentLiveData.value = it }, { it.printStackTrace() })
            )
        return backFragmentLiveData
    }

    fun getHomeData(map: Map<String, String>) {
        dispose.add(
            homeManager.homeData(map,
                object : ViewModelSubscribeListener<HomeResponse>(homeDataLiveData) {
                    override fun onSuccess(response: HomeResponse) {
                        // Folds the flat sell list into the child nodes of sellData, creating an
                        // empty SellDataEntity when the reply has none, so every sell item sits
                        // under one node.
                        val mSellData = response.data.sellData ?: SellDataEntity()
                        mSellData.childNode.addAll(response.data.sell)
                        response.data.sellData = mSellData
                        super.onSuccess(response)
                        // Fresh home data restarts paging, so the next getHotGoods call asks for
                        // page 1.
                        page = 1
                    }
                })
        )
    }

    fun getShopList(map : Map<String, String>): MutableLiveData<HttpResponse<ShopListResponse>> {
        val disposable = homeManager.getShopList(map, object :ViewModelSubscribeListener<ShopListResponse>(shopListLiveData){
            override fun onSuccess(response: ShopListResponse) {
                // Shadows the parameter: the home-data request is built only from the first shop's
                // id.
                val map = hashMapOf<String, String>()
                // With an empty or null shop list nothing is stored, and getHomeData runs with an
                // empty map.
                response.data?.getOrNull(0)?.id?.let {
                    map["shop_id"] = it
                    SPUtil.getInstance().putString(AccountManager.SHOP_ID, it)
                }
                // Home data is requested before super.onSuccess handles the shop list, so that
                // request is already under way at that point.
                getHomeData(map)
                super.onSuccess(response)
            }
        })
        dispose.add(disposable)
        return shopListLiveData
    }

    fun getHotGoods(token: String) {
        dispose.add(
            homeManager.hotGoods(token, page, numb,
                object : ViewModelSubscribeListener<HotGoodsResponse>(hotGoodsLiveData) {
                    override fun onSuccess(response: HotGoodsResponse) {
                        // With numb 20, a reply of 20 items sets hasMore and a reply of 7 clears
                        // it; loadMore is true for any page after the first.
                        response.hasMore = response.data.size >= numb
                        response.loadMore = page > 1
                        super.onSuccess(response)
                        // Advanced only on success, so a failed page is requested again with the
                        // same number.
                        page++
                    }
                })
        )
    }

    fun getConfig() {
        dispose.add(
            homeManager.config(
                object : ViewModelSubscribeListener<ConfigResponse>(MutableLiveData()) {
                    override fun onSuccess(response: ConfigResponse) {
                        super.onSuccess(response)
                        // Missing fields are saved as empty strings, which overwrites any earlier
                        // value.
                        val customerMobile = response.data?.customerMobile ?: ""
                        ConfigManager.saveCustomerMobile(customerMobile)
                        val productContent = response.data?.share?.productContent ?: ""
                        ConfigManager.saveProductShareContent(productContent)
                        val shareContent = response.data?.share?.shareContent ?: ""
                        ConfigManager.saveShareContent(shareContent)
                        val shareTitle = response.data?.share?.shareTitle ?: ""
                        ConfigManager.saveShareTitle(shareTitle)
                    }
                })
        )
    }

    fun getVersion() {
        val disposable = homeManager.getVersion(object :
            ViewModelSubscribeListener<VersionResponse>(updateLiveData){
            override fun onSuccess(response: VersionResponse) {
                super.onSuccess(response)
            }
        })
        dispose.add(disposable)
    }

    fun isUserApply() {
        dispose.add(
            homeManager.isApply(
                AccountManager.token,
                object : ViewModelSubscribeListener<ApplyResponse>(applyLiveData) {})
        )
    }

    fun bindChatId(chatId: String) {
        dispose.add(
            homeManager.bindChatId(
                AccountManager.token,
                chatId,
                object : ViewModelSubscribeListener<BaseResponse>(MutableLiveData()) {})
        )
    }

    val addCartLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    fun addCart(map: Map<String, String>) {
        dispose.add(
            homeManager.addCart(map, object : ViewModelSubscribeListener<BaseResponse>(addCartLiveData) {})
        )
    }

    fun getCartNew(map: Map<String, String>) {
        val disposable = homeManager.getCartNew(map,
            object : ViewModelSubscribeListener<CartResponse>(cartLiveData) {
                override fun onSuccess(response: CartResponse) {
                    super.onSuccess(response)
                }

                override fun onFailure(throwable: Throwable) {
                    // A 401 from the cart request is broadcast as a BackTabEvent and reaches
                    // backFragmentLiveData through the relay set up in backFragmentSubscribe; the
                    // failure is still passed to super.onFailure afterwards.
                    if (throwable is HttpResponseException && throwable.code == 401)
                        RxBus.post(BackTabEvent())
                    super.onFailure(throwable)
                }
            })
        dispose.add(disposable)
    }

    val productListLiveData = MutableLiveData<HttpResponse<SearchProductResponse>>()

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
        // A restart claims a new generation and rewinds page before the request is built, so the
        // request asks for page 1.
        val generation = if (restart) ++searchGeneration else searchGeneration
        if (restart)
            page = 1
        dispose.add(
            homeManager.searchProduct(token, shopId, activeType, search, catId, sort, if (sortAsc) "asc" else "desc", page = page.toString(), recommend = recommend, rows = numb.toString(),
                listener = object : ViewModelSubscribeListener<SearchProductResponse>(productListLiveData) {
                    override fun onSuccess(response: SearchProductResponse) {
                        // Replies to requests issued before a restart are no longer part of
                        // this list.
                        if (generation != searchGeneration) return
                        // Example: after pages 1 and 2 have loaded, a restart sets page to 1 and
                        // the generation to 2; a late page-3 reply from generation 1 is then
                        // dropped and changes neither page nor the LiveData.
                        response.hasMore = response.data.size >= numb
                        response.loadMore = page > 1
                        super.onSuccess(response)
                        page++
                    }
                })
        )

    }
}
