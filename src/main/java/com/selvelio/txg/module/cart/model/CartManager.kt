/*
 * Wraps each CartApi call so callers pass plain arguments plus a SubscribeListener instead of
 * handling Observables. Every method builds the Observable from apiService, wraps the listener in
 * ResponseSubscribeListener and hands both to the base class's subscribe. The Disposable it
 * returns is passed back so the caller can cancel the request.
 */
package com.selvelio.txg.module.cart.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.cart.entity.CartNumberChangeResponse
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import io.reactivex.disposables.Disposable

class CartManager: BaseManager<CartApi>(CartApi::class.java){
    /**
     * CartViewModel adds each returned Disposable to its dispose collection.
     */
    fun getCart(token:String,listener: SubscribeListener<CartResponse>): Disposable{
       return subscribe(apiService.getCart(token), ResponseSubscribeListener(listener))
    }

    fun getCartNew(map:MutableMap<String,String>,listener: SubscribeListener<CartResponse>): Disposable{
        return subscribe(apiService.getCartNew(map), ResponseSubscribeListener(listener))
    }

    fun hotGoods(token:String,page:Int,numb:Int,listener: SubscribeListener<HotGoodsResponse>): Disposable{
       return subscribe(apiService.hotGoods(token,page,numb), ResponseSubscribeListener(listener))
    }

    fun changeCartNumber(map: Map<String,String>,listener: SubscribeListener<CartNumberChangeResponse>): Disposable{
        return subscribe(apiService.changeCartNumber(map), ResponseSubscribeListener(listener))
    }

    /**
     * Both deleteCart overloads mirror CartApi: one pre-formatted ID string, or a list sent as
     * repeated cart_ids[] fields.
     */
    fun deleteCart(token:String,cartIds:String,listener: SubscribeListener<BaseResponse>): Disposable{
        return subscribe(apiService.deleteCart(token,cartIds), ResponseSubscribeListener(listener))
    }

    fun deleteCart(token:String,cartIds:List<String>,listener: SubscribeListener<BaseResponse>): Disposable{
        return subscribe(apiService.deleteCart(token,cartIds), ResponseSubscribeListener(listener))
    }
}
