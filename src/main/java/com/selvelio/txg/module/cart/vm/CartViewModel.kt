/*
 * Holds the cart screen's data: cart contents, quantity changes, deletions and a paged list of hot
 * goods, each published through its own LiveData by a ViewModelSubscribeListener. Requests go
 * through CartManager, and their Disposables are added to the base class's dispose collection.
 * Loading the cart with restart set also reloads the first page of hot goods after the cart is
 * published. A 401 on either cart load posts BackTabEvent before the failure is published.
 */
package com.selvelio.txg.module.cart.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseException
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.module.cart.entity.CartNumberChangeResponse
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.cart.model.CartManager
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.ui.BackTabEvent

class CartViewModel(application: Application) :BaseViewModel(application){
    val cartLiveData = MutableLiveData<HttpResponse<CartResponse>>()
    val changeNumberLiveData = MutableLiveData<HttpResponse<CartNumberChangeResponse>>()
    val deleteCartLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val productsLiveData = MutableLiveData<HttpResponse<HotGoodsResponse>>()
    private val cartManager = CartManager()

    /**
     * Rows requested per hot-goods page; also the threshold for hasMore.
     */
    private val numb = 20
    var page: Int = 1
        private set


    fun getCart(token:String,restart: Boolean = true) {
        val o = object : ViewModelSubscribeListener<CartResponse>(cartLiveData) {
            override fun onSuccess(resp: CartResponse) {
                resp.data?.let {
                    it.cartList.forEach {
                        // Links each cart group's goods as its child nodes for the node adapter; a
                        // goodsList that is not a MutableList leaves the group with no children.
                        it.childNode = if (it.goodsList is MutableList<*>) it.goodsList as MutableList<BaseNode> else null
                    }
                }
                super.onSuccess(resp)
                // Runs after super.onSuccess, so observers see the cart before the hot-goods
                // reload starts.
                if (restart) getProducts(token,true)
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpResponseException && throwable.code == 401){
                    RxBus.post(BackTabEvent())
                }
                super.onFailure(throwable)
            }
        }
        dispose.add(cartManager.getCart(token,o))
    }
    fun getCartNew(map: MutableMap<String,String>) {
        val o = object : ViewModelSubscribeListener<CartResponse>(cartLiveData) {
            override fun onSuccess(resp: CartResponse) {

                super.onSuccess(resp)

            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpResponseException && throwable.code == 401){
                    RxBus.post(BackTabEvent())
                }
                super.onFailure(throwable)
            }
        }
        dispose.add(cartManager.getCartNew(map,o))
    }



    /**
     * The token is ignored; the request carries only cart_id and goods_num.
     */
    fun changeCartNumber(token:String,cartId:Long,number:Int){
        changeCartNumber(cartId,number)
    }

    fun changeCartNumber(cartId:Long,number:Int){
        val o = object :  ViewModelSubscribeListener<CartNumberChangeResponse>(changeNumberLiveData) {
            override fun onSuccess(resp: CartNumberChangeResponse) {
                // The response is stamped with the requested cart ID and count so observers know
                // which row to update.
                resp.cartId = cartId
                resp.currentNumber = number
                super.onSuccess(resp)
            }
        }
        val map = hashMapOf("cart_id" to "$cartId","goods_num" to "$number")
        dispose.add(cartManager.changeCartNumber(map,o))
    }

    fun deleteCart(token:String,cartIds:String){
        val listener = ViewModelSubscribeListener<BaseResponse>(deleteCartLiveData)
        dispose.add(cartManager.deleteCart(token,cartIds,listener))
    }

    fun deleteCart(token:String,cartIds:List<String>){
        val listener = ViewModelSubscribeListener<BaseResponse>(deleteCartLiveData)
        dispose.add(cartManager.deleteCart(token,cartIds,listener))
    }

    fun getProducts(token:String,restart:Boolean = false){
        val o = object : ViewModelSubscribeListener<HotGoodsResponse>(productsLiveData) {
            override fun onSuccess(resp: HotGoodsResponse) {
                // A full page may have more after it; page 1 replaces the grid, later pages append.
                resp.hasMore = resp.data.size >= numb
                // E.g. page 1 returning 20 items gives hasMore true, loadMore false and page 2
                // next; page 2 returning 7 gives hasMore false and loadMore true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Incremented only on success, so after a failed request the next call asks for
                // the same page again.
                page++
            }
        }
        if (restart) page = 1
        dispose.add(cartManager.hotGoods(token,page,numb,o))
    }

}
