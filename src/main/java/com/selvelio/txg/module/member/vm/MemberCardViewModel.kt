/*
 * Drives the member-card screens by sending MemberManager requests and routing each result into
 * its own LiveData through a ViewModelSubscribeListener built with that LiveData. Every request's
 * disposable goes into the inherited dispose container. Some steps depend on earlier ones:
 * getMemberCard can chain a fresh product-list load, and memberOrderPay reads the address left by
 * defaultAddress plus the productUIEntity and inviteCode fields set from outside. getProductList
 * keeps a page counter across calls, while pay results arrive separately as PayResult events on
 * RxBus.
 */
package com.selvelio.txg.module.member.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseException
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.module.home.ui.BackTabEvent
import com.selvelio.txg.module.member.entity.CheckResultResponse
import com.selvelio.txg.module.member.entity.DefaultAddressResponse
import com.selvelio.txg.module.member.entity.InterestEntity
import com.selvelio.txg.module.member.entity.MemberCardResponse
import com.selvelio.txg.module.member.entity.MemberIncomeResponse
import com.selvelio.txg.module.member.entity.MemberProductListResponse
import com.selvelio.txg.module.member.entity.MemberProductResponse
import com.selvelio.txg.module.member.entity.MemberProductUIEntity
import com.selvelio.txg.module.member.model.MemberManager
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse
import com.selvelio.txg.utils.PayResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class MemberCardViewModel(application: Application) : BaseViewModel(application) {

    private val memberManager = MemberManager()

    /**
     * Private, so callers reach it only through payResult(), which also starts the RxBus
     * subscription that fills it.
     */
    private val payResultLiveData = MutableLiveData<PayResult>()

    val memberCardLiveData = MutableLiveData<HttpResponse<MemberCardResponse>>()

    val memberProductListLiveData = MutableLiveData<HttpResponse<MemberProductListResponse>>()

    val memberProductLiveData = MutableLiveData<HttpResponse<MemberProductResponse>>()

    val defaultAddressLiveData = MutableLiveData<HttpResponse<DefaultAddressResponse>>()

    val orderPayLiveData = MutableLiveData<HttpResponse<OrderPayResponse>>()

    val fragmentChangeLiveData = MutableLiveData<Boolean>()

    val totalIncomeLiveData = MutableLiveData<HttpResponse<MemberIncomeResponse>>()

    val interestExpand = MutableLiveData<Boolean>()

    val checkResultLiveData = MutableLiveData<HttpResponse<CheckResultResponse>>()

    val userInfoLiveData = MutableLiveData<HttpResponse<UserCenterResponse>>()

    /**
     * Next page to request, starting at 1. getProductList(restart = true) resets it, and it
     * advances only after a page loads successfully.
     */
    private var page = 1

    /**
     * Page size sent with each list request. It is also the threshold for hasMore, so a page
     * shorter than this is treated as the last one.
     */
    private val numb = 20

    /**
     * Read by memberOrderPay for product id, product number and spec id, each falling back to 0
     * when this is null.
     */
    var productUIEntity: MemberProductUIEntity? = null

    /**
     * Sent by memberOrderPay, as an empty string when null.
     */
    var inviteCode: String? = null

    fun getMemberCard(token: String, loadProduct: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<MemberCardResponse>(memberCardLiveData) {
            override fun onSuccess(resp: MemberCardResponse) {
                val cardInfo = resp.data?.cardInfo
                // Appends one extra InterestEntity with itemType 1 and expand true after the
                // real interests. It is added only when the list has entries, so an empty or null
                // list gets no extra row.
                if (cardInfo?.interest?.isNotEmpty() == true) {
                    cardInfo.interest.add(InterestEntity("").apply {
                        itemType = 1
                        expand = true
                    })
                }
                // The extra row is appended before the response is handed on, so observers of
                // memberCardLiveData already see it.
                super.onSuccess(resp)
                // The product list restarts from page 1 only after the card succeeds, so a failed
                // card load requests no products.
                if (loadProduct) {
                    getProductList(token, true)
                }
            }

            override fun onFailure(throwable: Throwable) {
                // An unauthorized response also broadcasts BackTabEvent on RxBus. Every failure,
                // including this one, still goes to the base listener.
                if (throwable is HttpResponseException && throwable.code == 401) {
                    RxBus.post(BackTabEvent())
                }
                super.onFailure(throwable)
            }
        }
        val disposable = memberManager.memberCard(token, listener)
        dispose.add(disposable)
    }

    fun getProductList(token: String, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<MemberProductListResponse>(memberProductListLiveData) {
            override fun onSuccess(resp: MemberProductListResponse) {
                // Example: a restarted call at page 1 that gets 20 items sets hasMore true and
                // loadMore false, and page becomes 2. A following call that gets 7 items sets
                // hasMore false and loadMore true, and page becomes 3.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Incremented after the response is handed on and only on success, so a failed
                // request is retried with the same page number.
                page++
            }
        }
        // The reset comes before the request is built, so a restarted load asks for page 1.
        if (restart) {
            page = 1
        }
        val disposable = memberManager.memberProductList(token, page, numb, listener)
        dispose.add(disposable)
    }

    fun memberProductDetail(productId: Long) {
        // Has no overrides, so the base listener alone routes the outcome to
        // memberProductLiveData.
        val listener = object : ViewModelSubscribeListener<MemberProductResponse>(memberProductLiveData) {

        }
        val disposable = memberManager.memberProduct(AccountManager.token, productId, listener)
        dispose.add(disposable)
    }

    fun defaultAddress() {
        val listener = object : ViewModelSubscribeListener<DefaultAddressResponse>(defaultAddressLiveData) {

        }
        val disposable = memberManager.defaultAddress(AccountManager.token, listener)
        dispose.add(disposable)
    }

    /**
     * Each call adds another subscription to the dispose container, and all of them write to the
     * same payResultLiveData.
     */
    fun payResult(): MutableLiveData<PayResult> {
        val disposable = RxBus.toObservable(PayResult::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { payResultLiveData.value = it },
                Consumer {
                    it.printStackTrace()
                    // An error in the event stream becomes a failed PayResult carrying the error
                    // message, or an empty string when there is none.
                    payResultLiveData.value = PayResult(false, it.message ?: "")
                })
        dispose.add(disposable)
        return payResultLiveData
    }

    fun memberOrderPay(payType: String) {
        // Uses the address from the last defaultAddress response held in defaultAddressLiveData.
        // If none has arrived or it has no data, no order request is sent and orderPayLiveData
        // stays unchanged.
        val addressData = defaultAddressLiveData.value?.response?.data
        if (addressData != null) {
            val listener = object :
                ViewModelSubscribeListener<OrderPayResponse>(orderPayLiveData) {

            }
            val disposable = memberManager.memberOrderPay(
                AccountManager.token,
                productUIEntity?.productId ?: 0,
                productUIEntity?.productNumber ?: 0,
                productUIEntity?.specId ?: 0,
                addressData.id.toLong(), payType,
                inviteCode ?: "",
                listener
            )
            dispose.add(disposable)
        }
    }

    fun totalIncome() {
        // Has no overrides, so the base listener alone routes the outcome to totalIncomeLiveData.
        val listener = object : ViewModelSubscribeListener<MemberIncomeResponse>(totalIncomeLiveData) {

        }
        val disposable = memberManager.totalIncome(AccountManager.token, listener)
        dispose.add(disposable)
    }

    fun checkCode(code: String, uiEntity: MemberProductUIEntity) {
        val listener = object : ViewModelSubscribeListener<CheckResultResponse>(checkResultLiveData) {
            override fun onSuccess(resp: CheckResultResponse) {
                // The code and product entity are attached to the response so that an observer of
                // checkResultLiveData receives them together. This method does not set inviteCode
                // or productUIEntity itself.
                resp.uiEntity = uiEntity
                resp.inviteCode = code
                super.onSuccess(resp)
            }
        }
        val disposable = memberManager.checkCode(AccountManager.token, code, listener)
        dispose.add(disposable)
    }

    fun userCenter() {
        val listener = object : ViewModelSubscribeListener<UserCenterResponse>(userInfoLiveData) {

        }
        val disposable = memberManager.userCenter(AccountManager.token, listener)
        dispose.add(disposable)
    }
}
