/*
 * Gives a product screen four independent requests through one ProductManager: two product-detail
 * variants, adding to the cart and collecting goods. Each method wraps its own LiveData in a
 * ViewModelSubscribeListener, starts the request and registers the returned disposable with
 * dispose from BaseViewModel, so each result type arrives on its own field and calls can run side
 * by side.
 */
package com.selvelio.txg.module.product.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.product.entity.ProductResponse
import com.selvelio.txg.module.product.entity.ProductResponse2
import com.selvelio.txg.module.product.model.ProductManager

class ProductViewModel(application: Application) : BaseViewModel(application){

    private val productManager = ProductManager()
    val addCartLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val productLiveData = MutableLiveData<HttpResponse<ProductResponse>>()
    val productLiveData2 = MutableLiveData<HttpResponse<ProductResponse2>>()
    val collectProductLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    fun getProduct(id: Int, shopId: Int) {
        // The token is read at call time from AccountManager rather than passed in, unlike
        // collectGoods.
        val token = AccountManager.token
        val broadcastSubscribeListener = ViewModelSubscribeListener(productLiveData)
        val disposable = productManager.product(token, id, shopId, broadcastSubscribeListener)
        dispose.addAll(disposable)
    }

    /**
     * Same flow as getProduct, but calls product2 and publishes a ProductResponse2 on
     * productLiveData2.
     */
    fun getProduct2(id: Int, shopId: Int) {
        val token = AccountManager.token
        val broadcastSubscribeListener = ViewModelSubscribeListener(productLiveData2)
        val disposable = productManager.product2(token, id, shopId, broadcastSubscribeListener)
        dispose.addAll(disposable)
    }

    /**
     * The map goes to addCart unchanged; its keys and values are whatever the caller builds.
     */
    fun addCart(map: Map<String, String>) {
        val broadcastSubscribeListener = ViewModelSubscribeListener(addCartLiveData)
        val disposable = productManager.addCart(map, broadcastSubscribeListener)
        dispose.add(disposable)
    }

    /**
     * Takes the token from the caller instead of AccountManager.
     */
    fun collectGoods(token:String,shopId:Long,goodsId:Long,type:String) {
        val broadcastSubscribeListener = ViewModelSubscribeListener(collectProductLiveData)
        val disposable = productManager.collectProduct(token,shopId,goodsId,type, broadcastSubscribeListener)
        dispose.add(disposable)
    }

}
