/*
 * Wraps the app's home, market, mall, shop, cart and merchant requests as cancellable
 * subscriptions. Each method passes its arguments, in the same order, to the matching call on
 * apiService, the HomeApi instance that BaseManager provides. It then hands that call to the
 * inherited subscribe, with the caller's listener wrapped in a ResponseSubscribeListener. The
 * Disposable that comes back is the caller's only handle on the request, so a caller that wants to
 * stop listening keeps it and disposes it. The class has no fields, and any token or page counting
 * stays with the caller.
 */
package com.selvelio.txg.module.home.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.home.entity.ApplyResponse
import com.selvelio.txg.module.home.entity.CategoryAllResponse
import com.selvelio.txg.module.home.entity.ConfigResponse
import com.selvelio.txg.module.home.entity.EventResponse
import com.selvelio.txg.module.home.entity.GuideDetailResponse
import com.selvelio.txg.module.home.entity.HomeResponse
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.entity.MallCategoryResponse
import com.selvelio.txg.module.home.entity.MallResponse
import com.selvelio.txg.module.home.entity.MallShopResponse
import com.selvelio.txg.module.home.entity.MarketCateResponse
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.entity.ShareInfoResponse
import com.selvelio.txg.module.home.entity.ShopCategoryResponse
import com.selvelio.txg.module.home.entity.ShopFollowResponse
import com.selvelio.txg.module.home.entity.ShopListResponse
import com.selvelio.txg.module.home.entity.ShopResponse
import com.selvelio.txg.module.home.entity.TopDataResponse
import com.selvelio.txg.module.home.entity.TopProductResponse
import com.selvelio.txg.module.home.entity.VersionResponse
import com.selvelio.txg.module.home.entity.WelfareResponse
import io.reactivex.disposables.Disposable

/**
 * BaseManager receives HomeApi both as its type argument and as a class object. Every method below
 * reads only apiService and subscribe from it.
 */
class HomeManager : BaseManager<HomeApi>(HomeApi::class.java) {

    /**
     * map may be null and is passed through unchanged. What a null map or a missing key means is
     * decided by HomeApi.homeData, not here.
     */
    fun homeData(map: Map<String, String>?,
                 listener: SubscribeListener<HomeResponse>): Disposable {
        return subscribe<HomeResponse>(apiService.homeData(map), ResponseSubscribeListener(listener))
    }
    /**
     * Works the same way as homeData, including the nullable map, but the reply is typed as
     * ShopListResponse.
     */
    fun getShopList(map: Map<String, String>?,
                 listener: SubscribeListener<ShopListResponse>): Disposable {
        return subscribe<ShopListResponse>(apiService.getShopList(map), ResponseSubscribeListener(listener))
    }

    /**
     * page and numb are forwarded with no range check, so zero or negative values reach apiService
     * unchanged. For example, hotGoods(token, 2, 20) sends page 2 and numb 20 exactly as given.
     */
    fun hotGoods(token: String, page: Int, numb: Int,
                 listener: SubscribeListener<HotGoodsResponse>): Disposable {
        return subscribe<HotGoodsResponse>(apiService.hotGoods(token, page, numb), ResponseSubscribeListener(listener))
    }

    fun topData(token: String, listener: SubscribeListener<TopDataResponse>): Disposable {
        return subscribe<TopDataResponse>(apiService.topData(token), ResponseSubscribeListener(listener))
    }

    fun topProduct(token: String, page: Int, numb: Int,
                   listener: SubscribeListener<TopProductResponse>): Disposable {
        return subscribe<TopProductResponse>(apiService.topProduct(token, page, numb), ResponseSubscribeListener(listener))
    }

    /**
     * Shares TopDataResponse with topData, so a change to that type affects how both replies are
     * read.
     */
    fun marketData(token: String, listener: SubscribeListener<TopDataResponse>): Disposable {
        return subscribe<TopDataResponse>(apiService.marketData(token), ResponseSubscribeListener(listener))
    }

    fun marketProduct(token: String, page: Int, numb: Int,
                      listener: SubscribeListener<TopProductResponse>): Disposable {
        return subscribe<TopProductResponse>(apiService.marketProduct(token, page, numb), ResponseSubscribeListener(listener))
    }

    /**
     * catId is sent as given. secondCate makes a different apiService call but reads its reply
     * into the same MarketCateResponse.
     */
    fun marketCate(token: String, catId: Int,
                   listener: SubscribeListener<MarketCateResponse>): Disposable {
        return subscribe<MarketCateResponse>(apiService.marketCate(token, catId), ResponseSubscribeListener(listener))
    }

    /**
     * Unlike the other paged methods, page and rows are Strings here, so callers format the
     * numbers themselves. activeType, search, catId, sort, sortAsc and recommend may be null, and
     * each is forwarded untouched to searchProductList.
     */
    fun searchProduct(
            token: String,
            shopId: Int, activeType: Int?, search: String?, catId: Int?,
            sort: String?, sortAsc: String?, page: String, rows: String, recommend: Int?,
            listener: SubscribeListener<SearchProductResponse>): Disposable {
        // The ten arguments are matched by position. Reordering the parameters of this method or
        // of searchProductList can swap values of the same type, such as sort and sortAsc or page
        // and rows, without a compile error.
        return subscribe<SearchProductResponse>(
                apiService.searchProductList(
                        token, shopId, activeType, search, catId, sort,
                        sortAsc, page, rows, recommend),
                ResponseSubscribeListener(listener))
    }


    /**
     * Takes no token, as do welfare, config, getVersion and guideDetail.
     */
    fun categoryAll(listener: SubscribeListener<CategoryAllResponse>): Disposable {
        return subscribe<CategoryAllResponse>(apiService.categoryAll(), ResponseSubscribeListener(listener))

    }

    fun mallData(token: String, listener: SubscribeListener<MallResponse>): Disposable {
        return subscribe<MallResponse>(apiService.mallData(token), ResponseSubscribeListener(listener))
    }
    /**
     * page and numb are forwarded as given, with no range check.
     */
    fun mallShopList(token: String, page: Int,numb: Int,listener: SubscribeListener<MallShopResponse>): Disposable {
        return subscribe<MallShopResponse>(apiService.mallShopList(token,page,numb), ResponseSubscribeListener(listener))
    }
    /**
     * Arguments reach apiService.mallCategory in the order token, catId, type, page, numb. Because
     * the last four are all Int, a swap among them still compiles.
     */
    fun mallCategoryList(token: String,catId:Int, type: Int,page: Int,numb: Int,listener: SubscribeListener<MallCategoryResponse>): Disposable {
        return subscribe<MallCategoryResponse>(
                apiService.mallCategory(token,catId, type,page, numb), ResponseSubscribeListener(listener)
        )
    }

    fun shopDetail(token: String,shopId:Int,listener: SubscribeListener<ShopResponse>): Disposable {
        return subscribe<ShopResponse>(apiService.shopDetail(token,shopId), ResponseSubscribeListener(listener))
    }


    /**
     * Needs a token, while shopCate below takes only the shopId.
     */
    fun followShop(token: String,shopId:Int,listener: SubscribeListener<ShopFollowResponse>): Disposable {
        return subscribe<ShopFollowResponse>(apiService.followShop(token,shopId), ResponseSubscribeListener(listener))
    }
    fun shopCate(shopId:Int,listener: SubscribeListener<ShopCategoryResponse>): Disposable {
        return subscribe<ShopCategoryResponse>(apiService.shopCate(shopId), ResponseSubscribeListener(listener))
    }

    /**
     * Forwards eight Strings and the Int gender in this exact order. Since name, age, mobile,
     * reason and the three image fields are all Strings, a misordered argument is not caught by
     * the compiler. The reply is read only as a BaseResponse.
     */
    fun merchantRegister(token: String,
                         name: String, gender: Int,
                         age: String,
                         mobile: String, reason: String,
                         license: String, identifyFront: String, identifyBack: String,
                         listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe<BaseResponse>(
                apiService.merchantRegister(token,
                        name, gender, age, mobile, reason, license, identifyFront, identifyBack
                ), ResponseSubscribeListener(listener)
        )
    }

    fun welfare(listener: SubscribeListener<WelfareResponse>): Disposable {
        return subscribe<WelfareResponse>(apiService.welfare(), ResponseSubscribeListener(listener))
    }

    /**
     * Named config, but it calls getConfig on apiService.
     */
    fun config(listener: SubscribeListener<ConfigResponse>): Disposable {
        return subscribe<ConfigResponse>(apiService.getConfig(), ResponseSubscribeListener(listener))
    }

    fun getVersion(listener: SubscribeListener<VersionResponse>): Disposable {
        return subscribe<VersionResponse>(apiService.getVersion(), ResponseSubscribeListener(listener))
    }

    /**
     * id is a Long here and in shareInfo, while shop and category ids elsewhere in this class are
     * Int.
     */
    fun guideDetail(id: Long, listener: SubscribeListener<GuideDetailResponse>): Disposable {
        return subscribe<GuideDetailResponse>(apiService.guideDetail(id),ResponseSubscribeListener(listener))
    }

    fun shareInfo(token: String, id: Long, listener: SubscribeListener<ShareInfoResponse>): Disposable {
        return subscribe<ShareInfoResponse>(apiService.shareInfo(token, id), ResponseSubscribeListener(listener))
    }

    fun secondCate(token: String, catId: Int, listener: SubscribeListener<MarketCateResponse>): Disposable {
        return subscribe<MarketCateResponse>(apiService.secondCate(token,catId), ResponseSubscribeListener(listener))
    }

    /**
     * Calls isUserApply on apiService, and the answer reaches the listener as an ApplyResponse.
     */
    fun isApply(token: String,listener: SubscribeListener<ApplyResponse>): Disposable {
        return subscribe<ApplyResponse>(apiService.isUserApply(token), ResponseSubscribeListener(listener))
    }

    /**
     * chatId is forwarded as given, with no check for an empty value.
     */
    fun bindChatId(token: String,chatId:String,listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe<BaseResponse>(apiService.bindChatId(token, chatId), ResponseSubscribeListener(listener))
    }

    /**
     * Unlike in homeData, the map here is non-null, so Kotlin callers must pass one even if it
     * holds no entries.
     */
    fun addCart(map: Map<String, String>, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe<BaseResponse>(apiService.addCart(map), ResponseSubscribeListener(listener))
    }
    /**
     * Follows the same non-null map rule as addCart, but the reply is typed with CartResponse from
     * the cart module.
     */
    fun getCartNew(map: Map<String, String>, listener: SubscribeListener<CartResponse>): Disposable {
        return subscribe<CartResponse>(apiService.getCartNew(map), ResponseSubscribeListener(listener))
    }



    /**
     * id is an Int and is forwarded with the token to getGoodsActivity, and the reply arrives as
     * an EventResponse.
     */
    fun getGoodsActivity(token: String, id: Int, listener: SubscribeListener<EventResponse>): Disposable{
        return subscribe<EventResponse>(apiService.getGoodsActivity(token, id),ResponseSubscribeListener(listener))
    }
}
