/*
 * Gives callers a callback style over ProductApi. Each method builds the Observable from
 * apiService, wraps the caller's SubscribeListener in a ResponseSubscribeListener and passes both
 * to the inherited subscribe. It returns the resulting Disposable so the caller can cancel the
 * request. The methods keep no state of their own, so they can be called in any order.
 */
package com.selvelio.txg.module.product.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.product.entity.CodeResponse
import com.selvelio.txg.module.product.entity.CommentListResponse
import com.selvelio.txg.module.product.entity.ProductResponse
import com.selvelio.txg.module.product.entity.ProductResponse2
import com.selvelio.txg.module.product.entity.RankProductResponse

import io.reactivex.disposables.Disposable

/**
 * ProductApi::class.java is passed up to BaseManager, whose apiService every method here calls.
 */
class ProductManager : BaseManager<ProductApi>(ProductApi::class.java) {

    /**
     * shopId defaults to 0 here as in ProductApi, so leaving it out sends shop_id=0.
     */
    fun product(token: String, id: Int, shopId: Int = 0, listener: SubscribeListener<ProductResponse>): Disposable {
        return subscribe(apiService.product(token, id, shopId), ResponseSubscribeListener(listener))
    }


    /**
     * Same request as product, delivered to the listener as ProductResponse2.
     */
    fun product2(token: String, id: Int, shopId: Int = 0, listener: SubscribeListener<ProductResponse2>): Disposable {
        return subscribe(apiService.product2(token, id, shopId), ResponseSubscribeListener(listener))
    }

    /**
     * The map is forwarded unchanged as the form body.
     */
    fun addCart(map: Map<String, String>, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.addCart(map), ResponseSubscribeListener(listener))
    }

    /**
     * shopId and goodsId are both sent whatever type is chosen.
     */
    fun collectProduct(token: String, shopId: Long, goodsId: Long, type: String,
                       listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.collectProduct(token, shopId, goodsId, type), ResponseSubscribeListener(listener))
    }

    fun rankProduct(token: String, catId: Long,
                    page: Int, rows: Int, listener: SubscribeListener<RankProductResponse>): Disposable {
        return subscribe(apiService.rankProduct(token, catId, page, rows), ResponseSubscribeListener(listener))
    }


    /**
     * Needs no token. goodsId and type select the comments, while page and rows choose the window.
     */
    fun commentList(goodsId: Long, type: Int,
                    page: Int, rows: Int, listener: SubscribeListener<CommentListResponse>): Disposable {
        return subscribe(apiService.commentList(goodsId,type, page, rows), ResponseSubscribeListener(listener))
    }

    /**
     * Forwards to ProductApi.getQRCode; the names differ only in capitalisation.
     */
    fun getQrCode(token:String,goodsId: Long,listener: SubscribeListener<CodeResponse>):Disposable{
         return  subscribe(apiService.getQRCode(token,goodsId), ResponseSubscribeListener(listener))
    }
}
