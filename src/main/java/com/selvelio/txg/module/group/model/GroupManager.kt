/*
 * Turns each GroupApi request into a running subscription. Every method builds the Observable from
 * apiService with the arguments unchanged. It then passes that Observable to the inherited
 * subscribe, together with the caller's listener wrapped in ResponseSubscribeListener. The
 * returned Disposable is the only handle for cancelling the request, so callers must keep it, as
 * the view models do by adding it to dispose.
 */
package com.selvelio.txg.module.group.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.group.entity.GroupListResponse
import com.selvelio.txg.module.product.entity.ProductResponse
import io.reactivex.disposables.Disposable

class GroupManager : BaseManager<GroupApi>(GroupApi::class.java) {

    fun getPromotion(token: String,
                     page: Int,
                     rows: Int,
                     listener: SubscribeListener<GroupListResponse>): Disposable {
        // The rows argument becomes the API's "rows" query, which GroupApi's parameter names numb.
        return subscribe(apiService.getPromotion(token, page, rows),
                ResponseSubscribeListener(listener))
    }

    fun getGroup(token: String,
                page: Int,
                rows: Int,
                listener: SubscribeListener<GroupListResponse>): Disposable {
        return subscribe(apiService.getGroup(token, page, rows),
                ResponseSubscribeListener(listener))
    }

    /**
     * Unlike GroupApi.getProduct, shareId has no default here, so every caller supplies it.
     */
    fun getProduct(token: String,
                   id: String,
                   shareId: Int,
                   listener: SubscribeListener<ProductResponse>): Disposable {
        return subscribe(apiService.getProduct(token, id, shareId),
                ResponseSubscribeListener(listener))
    }

    fun collectProduct(token: String, goodsId: Long,
                       listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.collectProduct(token, goodsId),
                ResponseSubscribeListener(listener))
    }
}
