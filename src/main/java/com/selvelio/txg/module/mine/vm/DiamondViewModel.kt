/*
 * Wraps three MineManager calls for diamond cards: loading the card list, submitting an order for
 * a card, and paying an order. Each call publishes to its own LiveData and registers its
 * disposable in the inherited dispose container. The onSuccess overrides only call super, so they
 * behave like a plain listener. The orderSn for pay is supplied by the caller and is not taken
 * from submitOrderResponse here.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.mine.entity.DiamondResponse
import com.selvelio.txg.module.mine.entity.PayOrderResponse
import com.selvelio.txg.module.mine.entity.SubmitOrderResponse
import com.selvelio.txg.module.mine.model.MineManager

/**
 * 钻石数据mode
 */

class DiamondViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()
    val diamondResponse = MutableLiveData<HttpResponse<DiamondResponse>>()
    val submitOrderResponse = MutableLiveData<HttpResponse<SubmitOrderResponse>>()
    val payOrderResponse = MutableLiveData<HttpResponse<PayOrderResponse>>()

    /**
     * Takes no token or other argument; the request depends only on what MineManager supplies.
     */
    fun getUserCardList() {
        val listener = object : ViewModelSubscribeListener<DiamondResponse>(diamondResponse) {
            override fun onSuccess(resp: DiamondResponse) {
                super.onSuccess(resp)
            }
        }
        val disposable = manager.getUserCardList(listener)
        dispose.add(disposable)
    }

    /**
     * 提交钻石订单
     */
    fun sumbit(cardId: String, validDate: String, shopId: String) {
        val listener = object : ViewModelSubscribeListener<SubmitOrderResponse>(submitOrderResponse) {
            override fun onSuccess(resp: SubmitOrderResponse) {
                super.onSuccess(resp)
            }
        }
        // Forwards cardId, validDate and shopId unchanged and in that order.
        val disposable = manager.getSubmitOrder(cardId, validDate, shopId, listener)
        dispose.add(disposable)
    }

    /**
     * 钻石 支付
     */
    fun pay(orderSn: String, payType: String) {
        val listener = object : ViewModelSubscribeListener<PayOrderResponse>(payOrderResponse) {
            override fun onSuccess(resp: PayOrderResponse) {
                super.onSuccess(resp)
            }
        }
        // Sends orderSn and payType as given, with no check here.
        val disposable = manager.getPayOrder(orderSn, payType, listener)
        dispose.add(disposable)

    }

}
