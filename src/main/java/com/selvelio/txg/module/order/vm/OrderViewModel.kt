/*
 * Turns order screens' actions into requests and publishes the results as LiveData: buy-now and
 * cart checkout previews, plain and group order submission, payment, cancel, delete, confirm
 * receipt, shipping lookup and paged order lists. Each action builds a ViewModelSubscribeListener
 * tied to one LiveData field, sometimes overriding onSuccess to fill in extra values before
 * passing the response on, and hands it to OrderManager. Most actions add the returned disposable
 * to dispose. State is shared across calls: submitGroupOrder reads the preview that groupBuyNow
 * loaded, startCountDown reads the detail that orderDetail loaded, and both list loaders share the
 * page counter. RxBus payment and list-refresh events are also relayed into LiveData.
 */
package com.selvelio.txg.module.order.vm

import android.app.Application
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.QueryShippingResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.order.entity.CartEntity
import com.selvelio.txg.module.order.entity.OrderCancelResponse
import com.selvelio.txg.module.order.entity.OrderDetailResponse
import com.selvelio.txg.module.order.entity.OrderListResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse
import com.selvelio.txg.module.order.entity.OrderShippingResponse
import com.selvelio.txg.module.order.entity.OrderSubmitDetailResponse
import com.selvelio.txg.module.order.entity.OrderSubmitGroupResponse
import com.selvelio.txg.module.order.entity.OrderSubmitResponse
import com.selvelio.txg.module.order.entity.ReceiveOrderResponse
import com.selvelio.txg.module.order.entity.SubmitOrderFormatEntity
import com.selvelio.txg.module.order.model.OrderManager
import com.selvelio.txg.module.order.ui.OrderListRefreshEvent
import com.selvelio.txg.utils.PayResult

import io.reactivex.android.schedulers.AndroidSchedulers

class OrderViewModel(application: Application) : BaseViewModel(application) {
    /**
     * OrderManager sends the requests; each call here gets a listener that delivers the outcome to
     * one of the LiveData fields below.
     */
    private val orderManager = OrderManager()
    val orderDetailLiveData: MutableLiveData<HttpResponse<OrderDetailResponse>> = MutableLiveData()
    val payOrderLiveData: MutableLiveData<HttpResponse<OrderPayResponse>> = MutableLiveData()
    /**
     * Private and shared by submitOrder and submitGroupOrder, which both return it, so either
     * submission reaches the same observers.
     */
    private val orderSubmitLiveData: MutableLiveData<HttpResponse<OrderSubmitResponse>> = MutableLiveData()
    /**
     * Holds the checkout preview from buyNow or cartBuy; submitOrder reads its cart list.
     */
    val orderLiveData: MutableLiveData<HttpResponse<OrderSubmitDetailResponse>> = MutableLiveData()
    /**
     * Holds the group preview from groupBuyNow; submitGroupOrder reads goods, address and coupon
     * from it, so that preview must be loaded first.
     */
    val orderGroupLiveData: MutableLiveData<HttpResponse<OrderSubmitGroupResponse>> = MutableLiveData()
    private val payResultLiveData: MutableLiveData<PayResult> = MutableLiveData()
    private val orderListRefreshLiveData: MutableLiveData<OrderListRefreshEvent> = MutableLiveData()
    val orderListLiveData: MutableLiveData<HttpResponse<OrderListResponse>> = MutableLiveData()
    val orderCancelLiveData: MutableLiveData<HttpResponse<OrderCancelResponse>> = MutableLiveData()
    val orderShippingLiveData: MutableLiveData<HttpResponse<OrderShippingResponse>> = MutableLiveData()
    val queryShippingLiveData: MutableLiveData<HttpResponse<QueryShippingResponse>> = MutableLiveData()
    val receiveOrderLiveData: MutableLiveData<HttpResponse<ReceiveOrderResponse>> = MutableLiveData()
    /**
     * At most one timer runs; startCountDown cancels the previous one and onCleared cancels the
     * current one.
     */
    private var timer: CountDownTimer? = null
    /**
     * Remaining seconds of the order countdown.
     */
    val countDownLiveData: MutableLiveData<Long> = MutableLiveData()
    val deleteOrderLiveData: MutableLiveData<HttpResponse<ReceiveOrderResponse>> = MutableLiveData()
    /**
     * Passed unchanged as the filter of both list requests.
     */
    var orderType = ""
    /**
     * Next page to request, starting at 1; only this class changes it, advancing it after each
     * successful list load and resetting it on restart.
     */
    var page = 1
        private set
    /**
     * Page size sent with list requests and also the threshold that decides hasMore.
     */
    private val numb = 20

    /**
     * Cancelling stops ticks from writing into LiveData after the view model is gone.
     */
    public override fun onCleared() {
        super.onCleared()
        if (null != timer) {
            timer?.cancel()
        }
    }

    /**
     * 开启倒计时
     */
    fun startCountDown() {
        // Without this, an older timer would keep ticking and both would write countDownLiveData.
        timer?.let {
            it.cancel()
            timer = null
        }

        // end_time is read as seconds left and turned into milliseconds, e.g. 90 becomes 90000 ms
        // with a tick each 1000 ms; with no detail loaded it is 0 and the timer finishes straight
        // away.
        val endTime = (orderDetailLiveData.value?.response?.data?.progress?.end_time ?: 0L) * 1000
        timer = object : CountDownTimer(endTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Writes the remaining seconds back into the loaded detail so later reads of it
                // see the current value, e.g. 89500 ms left gives 89.
                orderDetailLiveData.value?.response?.data?.progress?.end_time = millisUntilFinished / 1000
                countDownLiveData.value = millisUntilFinished / 1000
            }

            // Sets both values to 0 so the final state reads exactly zero even if the last tick
            // was above it.
            override fun onFinish() {
                countDownLiveData.value = 0
                orderDetailLiveData.value?.response?.data?.progress?.end_time = 0
            }
        }
        timer?.start()
    }

    /**
     * 立即购买
     */
    fun buyNow(token: String, goodsId: Int, number: Int, shopId: Int) {
        val listener = object : ViewModelSubscribeListener<OrderSubmitDetailResponse>(orderLiveData) {
            override fun onSuccess(resp: OrderSubmitDetailResponse) {
                // Until a coupon is chosen, the coupon-adjusted totals equal the full totals, for
                // the whole order and for each shop; they are set before super.onSuccess so
                // observers already see them.
                resp.data?.apply {
                    useCouponTotalPrice = goodsTotalFee
                    cartList.forEach {
                        it.useCouponTotalPrice = it.shopTotalFee
                    }
                }

                super.onSuccess(resp)
            }
        }
        val disposable = orderManager.buyNow(token, goodsId, number, shopId, listener)
        dispose.add(disposable)
    }

    /**
     * 拼团立即购买
     */
    fun groupBuyNow(token: String, goodsId: Int, number: Int, specId: Int = 0, group_id: Int = 0, type: Int = 1, shareId: Int = 0) {
        val listener = object : ViewModelSubscribeListener<OrderSubmitGroupResponse>(orderGroupLiveData) {
            override fun onSuccess(resp: OrderSubmitGroupResponse) {
                // A group purchase has a single goods entry, so only it receives the
                // coupon-adjusted total; nothing is set if goods is null.
                resp.data?.apply {
                    goods?.useCouponTotalPrice = goodsTotalFee
                }
                super.onSuccess(resp)
            }
        }
        val disposable = orderManager.groupBuyNow(token, goodsId, number, specId, group_id, type, shareId, listener)
        dispose.add(disposable)
    }

    /**
     * 提交订单
     */
    fun submitOrder(map: Map<String, String>): MutableLiveData<HttpResponse<OrderSubmitResponse>> {
        val listener = ViewModelSubscribeListener<OrderSubmitResponse>(orderSubmitLiveData)
        orderLiveData.value?.response?.data?.cartList?.apply {
            formatOrderRequestParam(this)
        }
        val disposable = orderManager.submitOrder(map, listener)
        dispose.add(disposable)
        // The same LiveData is returned on every call.
        return orderSubmitLiveData
    }

    /**
     * 提交拼团订单
     */
    fun submitGroupOrder(
        token: String, type: Int, group_id: Int = 0, user_note: String, shareId: Int = 0
    ): MutableLiveData<HttpResponse<OrderSubmitResponse>> {
        val listener = ViewModelSubscribeListener<OrderSubmitResponse>(orderSubmitLiveData)
        // If no group preview is loaded, no request is sent. goods must be non-null because
        // goodsNumber and itemId are read with !!, while a missing address or coupon is sent as 0.
        orderGroupLiveData.value?.response?.data?.apply {
            val disposable = orderManager.submitGroupOrder(
                token, type,
                goods?.goodsId,
                goods!!.goodsNumber,
                goods!!.itemId,
                group_id,
                address?.id ?: 0,
                goods?.selectCoupon?.id ?: 0, user_note, shareId, listener
            )
            dispose.add(disposable)
        }
        return orderSubmitLiveData
    }

    /**
     * 支付订单
     */
    fun payOrder(
        token: String,
        orderId: Long,
        orderSignNumber: String,
        payType: String,
        uiPosition: Int = 0,
        isGroup: Boolean = false
    ) {
        // uiPosition rides on the response so the screen knows which row was paid.
        val listener = object : ViewModelSubscribeListener<OrderPayResponse>(payOrderLiveData) {
            override fun onSuccess(resp: OrderPayResponse) {
                resp.data.uiPosition = uiPosition
                super.onSuccess(resp)
            }
        }
        // Plain orders use the map endpoint with order_sn and pay_type; group orders use
        // groupPayOrder, which also takes the token and order id.
        val disposable = if (!isGroup) {
            orderManager.payOrder(hashMapOf("order_sn" to orderSignNumber, "pay_type" to payType), listener)
        } else {
            orderManager.groupPayOrder(token, orderId, orderSignNumber, payType, listener)
        }
        dispose.add(disposable)
    }

    /**
     * 支付订单
     */
    fun payOrder(
        map: Map<String, String>
    ) {
        // This overload forwards the map unchanged and sets no uiPosition.
        val listener = object : ViewModelSubscribeListener<OrderPayResponse>(payOrderLiveData) {
            override fun onSuccess(resp: OrderPayResponse) {
                super.onSuccess(resp)
            }
        }
        val disposable = orderManager.payOrder(map, listener)
        dispose.add(disposable)
    }

    /**
     * 支付拼团订单
     */
    fun groupPayOrder(
        token: String,
        orderId: Long,
        orderSignNumber: String,
        payType: String,
        uiPosition: Int = 0
    ) {
        // Same request and uiPosition handling as the group branch of payOrder.
        val listener = object : ViewModelSubscribeListener<OrderPayResponse>(payOrderLiveData) {
            override fun onSuccess(resp: OrderPayResponse) {
                resp.data.uiPosition = uiPosition
                super.onSuccess(resp)
            }
        }
        val disposable =
            orderManager.groupPayOrder(token, orderId, orderSignNumber, payType, listener)
        dispose.add(disposable)
    }

    /**
     * 购物车结算
     */
    fun cartBuy(
        cartIds: List<String>,
        addressId: Int = 0
    ) {
        Log.e("TAG", "=====cartIds=" + Gson().toJson(cartIds) + "====" + addressId)
        val listener = object : ViewModelSubscribeListener<OrderSubmitDetailResponse>(orderLiveData) {
            override fun onSuccess(resp: OrderSubmitDetailResponse) {
                resp.data?.apply {
                    useCouponTotalPrice = goodsTotalFee
                    cartList.forEach {
                        it.useCouponTotalPrice = it.shopTotalFee
                    }
                }
                super.onSuccess(resp)
            }
        }
        // The shop id comes from the application-wide CustomApplication.shopId as a string; the
        // ids are copied into a mutable list for the call.
        val disposable = orderManager.cartBuy(cartIds.toMutableList(), addressId, CustomApplication.shopId.toString(), listener)
        dispose.add(disposable)
    }


    /**
     * 普通订单列表
     */
    fun orderList(token: String, restart: Boolean = false, ) {
        val listener =
            object : ViewModelSubscribeListener<OrderListResponse>(orderListLiveData) {
                override fun onSuccess(resp: OrderListResponse) {
                    resp.apply {
                        // data must be non-null here. A full page means more may follow: 20 items
                        // give hasMore true, 19 give false. loadMore is true after the first page
                        // so the screen appends rather than replaces.
                        hasMore = data!!.size >= numb
                        loadMore = page > 1
                    }
                    super.onSuccess(resp)
                    // The page advances only on success, so a failed load retries the same page;
                    // it runs after loadMore is computed from the page just loaded.
                    page++
                }
            }
        // The reset must come before the request so a restart asks for page 1.
        if (restart) {
            page = 1
        }
        orderManager.orderList(token, page, numb, orderType, listener)
    }

    /**
     * Loads group orders with the same paging rules as orderList, adding per-order item totals.
     */
    fun groupOrderList(token: String, restart: Boolean = false, ) {
        val listener =
            object : ViewModelSubscribeListener<OrderListResponse>(orderListLiveData) {
                override fun onSuccess(resp: OrderListResponse) {
                    resp.apply {
                       // For each order that has goods, totalNumber becomes the sum of goodsNum,
                       // e.g. 2 and 3 give 5, and the order's people value, when present, is
                       // copied onto each goods entry; orders without goods are left as they are.
                       data?.forEach{it1->
                            if (it1.goods!=null){
                                it1.totalNumber=0
                                it1.goods?.forEach{
                                it1.totalNumber= it1.totalNumber+it.goodsNum
                                val people = it1.people
                                if (people!=null){
                                    it.people=people
                                }
                            }}
                        }
                        // Same page-full and load-more rules as orderList.
                        hasMore = data!!.size >= numb
                        loadMore = page > 1
                    }
                    super.onSuccess(resp)
                    page++
                }
            }
        if (restart) {
            page = 1
        }
        orderManager.groupOrderList(token, page, numb, orderType, listener)
    }


    /**
     * 支付结果
     */
    fun payResult(): MutableLiveData<PayResult> {
        // Each call adds another subscription that copies PayResult events from RxBus into
        // payResultLiveData; an error is turned into a failed PayResult carrying the message, or
        // an empty one.
        val disposable = RxBus.toObservable(PayResult::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                payResultLiveData.value = it
            }, {
                it.printStackTrace()
                payResultLiveData.value = PayResult(false, it.message ?: "")
            })
        dispose.add(disposable)
        return payResultLiveData
    }

    /**
     * 取消订单
     */
    fun cancelOrder(token: String, orderId: Long, uiPosition: Int, isGroup: Boolean = false) {
        // The row position is attached so the screen can update the cancelled row.
        val listener =
            object : ViewModelSubscribeListener<OrderCancelResponse>(orderCancelLiveData) {
                override fun onSuccess(resp: OrderCancelResponse) {
                    resp.apply {
                        this.uiPosition = uiPosition
                    }
                    super.onSuccess(resp)
                }
            }
        // The isGroup flag picks the plain or group endpoint, as in the other order actions.
        val disposable = if (!isGroup) {
            orderManager.orderCancel(token, orderId, listener)
        } else {
            orderManager.groupOrderCancel(token, orderId, listener)
        }
        dispose.add(disposable)
    }

    /**
     * 订单详情
     */
    fun orderDetail(token: String, orderId: Long, isGroup: Boolean = false): MutableLiveData<HttpResponse<OrderDetailResponse>> {
        // No transformation is applied; startCountDown reads this same LiveData, so it needs a
        // loaded detail.
        val listener = ViewModelSubscribeListener<OrderDetailResponse>(orderDetailLiveData)

        val disposable = if (!isGroup) {
            orderManager.orderDetail(token, orderId, listener)
        } else {
            orderManager.groupOrderDetail(token, orderId, listener)
        }
        dispose.add(disposable)
        return orderDetailLiveData
    }

    /**
     * 物流信息
     */
    fun orderShippingDetail(token: String, orderId: Long, isGroup: Boolean = false) {
        val listener =
            object : ViewModelSubscribeListener<OrderShippingResponse>(orderShippingLiveData) {
                override fun onSuccess(resp: OrderShippingResponse) {
                    // The shipping detail is delivered first, then its shipping number and code
                    // start a tracking query whose result goes to queryShippingLiveData; the query
                    // is skipped when data is null.
                    super.onSuccess(resp)
                    //获取物流信息
                    resp.data?.apply {
                        queryShipping(token, shippingNo, shippingCode)
                    }
                }
            }
        val disposable = if (!isGroup) {
            orderManager.orderShippingDetail(token, orderId, listener)
        } else {
            orderManager.groupShippingDetail(token, orderId, listener)
        }

        dispose.add(disposable)
    }

    /**
     * Can also be called on its own with a known shipping number and code.
     */
    fun queryShipping(token: String, shippingNo: String, shippingCode: String) {
        val listener =
            ViewModelSubscribeListener<QueryShippingResponse>(queryShippingLiveData)
        val disposable = orderManager.queryShipping(token, shippingNo, shippingCode, listener)
        dispose.add(disposable)
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderId: Long, uiPosition: Int = -1, isGroup: Boolean = false) {
        // The token comes from AccountManager rather than a parameter; uiPosition defaults to -1
        // and is attached to the response.
        val listener =
            object : ViewModelSubscribeListener<ReceiveOrderResponse>(deleteOrderLiveData) {
                override fun onSuccess(resp: ReceiveOrderResponse) {
                    resp.uiPosition = uiPosition
                    super.onSuccess(resp)
                }
            }
        val disposable = if (!isGroup) {
            orderManager.deleteOrder(AccountManager.token, orderId, listener)
        } else {
            orderManager.deleteGroupOrder(AccountManager.token, orderId, listener)
        }
        dispose.add(disposable)
    }

    /**
     * 确认收货
     */
    fun receiveOrder(token: String, uiPosition: Int, orderId: Long, isGroup: Boolean = false) {
        val listener =
            object : ViewModelSubscribeListener<ReceiveOrderResponse>(receiveOrderLiveData) {
                override fun onSuccess(resp: ReceiveOrderResponse) {
                    // The row position travels with the response so the screen can update the
                    // received row.
                    resp.uiPosition = uiPosition
                    super.onSuccess(resp)
                }
            }
        val disposable = if (!isGroup) {
            orderManager.receiveOrder(token, orderId, listener)
        } else {
            orderManager.groupReceiveOrder(token, orderId, listener)
        }
        dispose.add(disposable)
    }

    /**
     * 订阅查询列表状态或刷新数据
     */
    fun orderListStatusSubscribe(): MutableLiveData<OrderListRefreshEvent> {
        // Events are delivered on the main thread because LiveData.value may only be set there;
        // errors are only printed.
        val disposable = RxBus.toObservable(OrderListRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                orderListRefreshLiveData.value = it
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
        return orderListRefreshLiveData
    }

    /**
     * Builds a JSON array with one entry per shop whose goods list is not empty; goods id, number
     * and item id come from the shop's first goods, a null order note becomes an empty string and
     * a missing coupon becomes 0. An empty item id becomes 0, and any other must parse as Int.
     */
    fun formatOrderRequestParam(cartList: List<CartEntity>): String {
        val entityList = arrayListOf<SubmitOrderFormatEntity>()
        cartList.forEach {
            if (it.goodsList.size > 0) {
                // Joins cart ids with commas, e.g. "11" and "12" give "11,12"; if the first goods
                // has no cart id the result is empty.
                val cartIds = with(StringBuilder()) {
                    // stops at the first goods without a cart id
                    for (goods in it.goodsList) {
                        if (goods.cartId.isEmpty()) {
                            break
                        }
                        append(goods.cartId)
                        append(",")
                    }
                    // Drops the trailing comma, and only when something was appended.
                    if (this.isNotEmpty()) deleteCharAt(this.lastIndex)
                    toString()
                }
                val entity = SubmitOrderFormatEntity(
                    shopId = it.shopId,
                    orderDesc = it.orderDesc ?: "",
                    couponId = it.selectCoupon?.id ?: 0,
                    goodsId = it.goodsList[0].goodsId,
                    goodsNumber = it.goodsList[0].goodsNumber,
                    itemId = if (TextUtils.isEmpty(it.goodsList[0].itemId)) 0 else it.goodsList[0].itemId.toInt(),
                    cartIds = cartIds
                )
                entityList.add(entity)
            }
        }


        val g = Gson()
        return g.toJson(entityList)
    }

}
