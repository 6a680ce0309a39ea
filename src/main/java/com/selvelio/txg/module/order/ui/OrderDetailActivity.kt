/*
 * Shows one order's detail screen. It reads the order id, an optional order number and a group
 * flag from the launching intent, asks OrderViewModel for the detail, and rebuilds the
 * RecyclerView rows and the bottom action buttons each time the detail LiveData reports success.
 * Button clicks and popups call the view model to cancel, receive, pay or delete. Each success
 * observer toasts, posts an OrderListRefreshEvent on RxBus so list screens refresh, and then
 * either reloads through initData or, after a delete, finishes. Group orders use a separate
 * status-to-button mapping and can add a progress row that a countdown refreshes on its own.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selvelio.lib.base.BalanceChangeEvent
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.OrderDetailAdapter
import com.selvelio.txg.module.order.entity.OrderDetailPriceUIEntity
import com.selvelio.txg.module.order.entity.OrderDetailStatusEntity
import com.selvelio.txg.module.order.entity.OrderDetailUIAddressEntity
import com.selvelio.txg.module.order.entity.OrderDetailUIEntity
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.entity.OrderSubmitEntity
import com.selvelio.txg.module.order.popup.OrderReceivePopupWindow
import com.selvelio.txg.module.order.popup.PayTypePopupWindow
import com.selvelio.txg.module.order.vm.OrderViewModel
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.module.product.ui.ProductShareActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.QRCodeUtils
import com.selvelio.txg.utils.ShareUtils
import com.selvelio.txg.utils.WXPayEntity

class OrderDetailActivity : ViewModelActivity<OrderViewModel>() {

    companion object {

        /**
         * Intent extra keys shared by the two open overloads and every getXxxExtra call below, so
         * the writer and readers must use the same key.
         */
        private var ORDER_ID = "orderId"
        private var ORDER_SN = "orderSn"
        private var ORDER_GROUP = "ORDER_GROUP"

        /**
         * 打开界面
         * @param context 当前上下文
         * @param orderId 订单id
         * @param orderSn 订单号
         */
        fun open(context: Context, orderId: Long, orderSn: String, isGroup: Boolean = false) {
            // Only this overload supplies ORDER_SN, which the write-off code dialog reads.
            val intent = Intent(context, OrderDetailActivity::class.java)
                .putExtra(ORDER_ID, orderId)
                .putExtra(ORDER_SN, orderSn)
            // The group flag is written only when true. The reader defaults to false, so leaving
            // it out has the same effect as writing false.
            if (isGroup) {
                intent.putExtra(ORDER_GROUP, isGroup)
            }
            context.startActivity(intent)
        }

        /**
         * Leaves out ORDER_SN, so getStringExtra(ORDER_SN) returns null on screens opened this
         * way.
         */
        fun open(context: Context, orderId: Long, isGroup: Boolean = false) {
            val intent = Intent(context, OrderDetailActivity::class.java).putExtra(ORDER_ID, orderId)
            if (isGroup) {
                intent.putExtra(ORDER_GROUP, isGroup)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Click handler for goods rows. An item with a nonzero refundStatus opens the refund detail
     * with requestCodeUndo, so onActivityResult can reload this order when it returns. Any other
     * item opens OrderChooseTypeActivity. The lambda reads requestCodeUndo and isGroup only when a
     * row is clicked, after the activity is fully constructed.
     */
    private val detailAdapter =
        OrderDetailAdapter {
            if (it.refundStatus != 0) {
                OrderRefundDetailActivity.open(
                    this,
                    0L,
                    intent.getLongExtra(ORDER_ID, 0L),
                    it.goodsId,
                    requestCodeUndo,
                    isGroup
                )
            } else {
                OrderChooseTypeActivity.start(
                    this,
                    intent.getLongExtra(ORDER_ID, 0L),
                    it.goodsId,
                    isGroup
                )
            }
        }

    /**
     * Set from the ORDER_GROUP extra in initViewModel. It is passed to every view model call and
     * child screen, and it picks which status mapping and which rows are built.
     */
    var isGroup: Boolean = false

    /**
     * Matched together with RESULT_OK in onActivityResult to trigger a reload.
     */
    private val requestCodeUndo = 1092
    private val layoutResId = R.layout.activity_order_status_detail
    /**
     * Created on first use. The first callback starts payment with the chosen type and the order
     * fields from the OrderSubmitEntity that showPayPopup stored. The second callback returns
     * false.
     */
    private val payTypePopupWindow: PayTypePopupWindow by lazy {
        PayTypePopupWindow(this,
            { type, orderInfo ->
                viewModel.payOrder(
                    AccountManager.token,
                    orderId = orderInfo.orderId,
                    orderSignNumber = orderInfo.orderSignNumber,
                    payType = type, uiPosition = orderInfo.uiPosition, isGroup = isGroup
                )
            },
            {
                return@PayTypePopupWindow false
            })
    }

    /**
     * Forwards the refund status and order id given to setData before the popup is shown. The
     * confirm button always passes 0 as the refund status.
     */
    private val receivePopupWindow: OrderReceivePopupWindow by lazy {
        OrderReceivePopupWindow(this) { refundStatus, orderId ->
            viewModel.receiveOrder(
                AccountManager.token, refundStatus, orderId, isGroup
            )
        }
    }

    /**
     * The callback reads the product fields that the share button fills in just before showing the
     * popup. Choice 1 and the fallback branch both call shareUrl2Friends with the first image, and
     * the fallback adds a true argument. Choice 2 opens ProductShareActivity only when there is at
     * least one image, and otherwise shows the empty_gallery toast.
     */
    private val sharePopupWindow: ProductSharePopupWindow by lazy {
        ProductSharePopupWindow(this) {
            when (it) {
                1 -> ShareUtils.shareUrl2Friends(
                    this,
                    ConfigManager.productShareContent ?: "",
                    sharePopupWindow.productName,
                    sharePopupWindow.productImage[0],
                    sharePopupWindow.shareUrl
                )
                2 -> {
                    if (sharePopupWindow.productImage.isNotEmpty()) {
                        ProductShareActivity.open(
                            this@OrderDetailActivity,
                            sharePopupWindow.goodsId,
                            sharePopupWindow.productImage.toTypedArray(),
                            sharePopupWindow.productName,
                            sharePopupWindow.productPrice
                        )
                    } else {
                        toast(getString(R.string.empty_gallery))
                    }
                }
                else -> {
                    ShareUtils.shareUrl2Friends(
                        this,
                        ConfigManager.productShareContent ?: "",
                        sharePopupWindow.productName,
                        sharePopupWindow.productImage[0],
                        sharePopupWindow.shareUrl,
                        true
                    )
                }
            }
        }
    }

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleOrderDetail)

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * Uses AndroidViewModelFactory scoped to this activity, so the same OrderViewModel instance is
     * returned across configuration changes.
     */
    override fun setViewModel(): OrderViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(OrderViewModel::class.java)

    override fun initUI() {
        // Change animations are turned off so that the countdown observer's notifyItemChanged
        // calls redraw the progress row without a change animation.
        findViewById<RecyclerView>(R.id.rvOrderDetail).apply {
            layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            (this.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            adapter = detailAdapter
        }
        // Passes 0 as the third argument. The orderCancelLiveData observer handles the result and
        // reloads the detail.
        findViewById<TextView>(R.id.tvOrderListCancel).setOnClickListener {
            viewModel.cancelOrder(AccountManager.token, intent.getLongExtra(ORDER_ID, 0L), 0, isGroup)
        }
        findViewById<TextView>(R.id.tvOrderListShipping).setOnClickListener {
            OrderShippingActivity.start(this, intent.getLongExtra(ORDER_ID, 0L), isGroup)
        }
        // The refund status 0 and the order id are stored in the popup before it is shown, and its
        // callback sends them to receiveOrder.
        findViewById<TextView>(R.id.tvOrderListConfirm).setOnClickListener {
            receivePopupWindow.setData(0, intent.getLongExtra(ORDER_ID, 0L))
            receivePopupWindow.showPopupWindow()
        }
        // Builds a 700 by 700 QR bitmap from the order number in the intent and shows it with the
        // number in the title. If the bitmap is null, layDialog hides the image and shows a toast.
        findViewById<TextView>(R.id.tvOrderListWriteOffCode).setOnClickListener {
            //点击查看二维码弹框
            val orderSn = intent.getStringExtra(ORDER_SN)
            layDialog(
                "订单号:$orderSn", QRCodeUtils.createQRCodeBitmap(orderSn, 700, 700)
            )
        }
        // Works only once a detail has loaded. Before that, the LiveData value or its data is null
        // and the click does nothing. The total amount is converted to Double for the submit
        // entity, and the detail id becomes its orderId.
        findViewById<TextView>(R.id.tvOrderListPay).setOnClickListener {
            viewModel.orderDetailLiveData.value?.response?.data?.let { data ->
                showPayPopup(
                    OrderSubmitEntity(data.totalAmount.toDouble(), data.orderSignNumber).apply {
                        orderId = data.id
                    }
                )
            }
        }
        // Inside apply, id and orderGoods come from the loaded detail data. If no detail has
        // loaded, nothing opens.
        findViewById<TextView>(R.id.tvOrderListEvaluate).setOnClickListener {
            viewModel.orderDetailLiveData.value?.response?.data?.apply {
                OrderEvaluatePublishActivity.open(
                    this@OrderDetailActivity,
                    id,
                    orderGoods,
                    isGroup = isGroup
                )
            }
        }
        // On success, the deleteOrderLiveData observer closes this screen instead of reloading.
        findViewById<TextView>(R.id.tvOrderListDelete).setOnClickListener {
            viewModel.deleteOrder(
                intent.getLongExtra(ORDER_ID, 0L),
                isGroup = isGroup
            )
        }
        // Only the first goods item is shared. If the detail data is missing, nothing is shown.
        // The fields are set before showPopupWindow because the popup's callback reads them.
        findViewById<TextView>(R.id.text_share).setOnClickListener {
            sharePopupWindow.apply {
                val data = viewModel.orderDetailLiveData.value?.response?.data
                data?.orderGoods?.get(0)?.let { goods ->
                    setQRcode(8)
                    productName = goods.goodsName
                    productPrice = goods.goodsPrice
                    productImage = mutableListOf(goods.image)
                    goodsId = goods.goodsId
                    shareUrl = data.share_url
                    showPopupWindow()
                }
            }
        }
    }


    /**
     * The single reload entry point. Success observers, paySuccess and onActivityResult all call
     * it, and the orderDetailLiveData observer then rebuilds the screen.
     */
    override fun initData() {
        viewModel.orderDetail(AccountManager.token, intent.getLongExtra(ORDER_ID, 0L), isGroup)
    }


    override fun initViewModel() {
        // Read here, before the observers are registered. initData and the click handlers read it
        // afterwards.
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        // The group progress row is always added just before the final order info row, so
        // itemCount - 2 points at it. For example, with 6 rows, index 4 is refreshed. The
        // countdown is started only in the branch that adds that row.
        viewModel.countDownLiveData.observe(this, Observer {
            detailAdapter.apply {
                notifyItemChanged(itemCount - 2)
            }
        })
        // Success goes through the shared paySuccess path, and any other result shows payDesc as a
        // toast.
        viewModel.payResult().observe(this, Observer {
            it.apply {
                if (paySuccess) {
                    paySuccess()
                } else {
                    toast(payDesc)
                }
            }
        })
        // handlerResponseStatus runs for every status. Only SUCCESS with a non-null response shows
        // the server msg (or the default text), refreshes the ALL list and reloads.
        viewModel.orderCancelLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.apply {
                    toast(msg ?: getString(R.string.order_cancel_success))
                    RxBus.post(OrderListRefreshEvent(listOf(Type.ALL)))
                    initData()
                }
            }
        })
        // Refresh events posted by other screens arrive here. Only an event whose types include
        // COMPLETE reloads this order, and all others are ignored.
        viewModel.orderListStatusSubscribe().observe(this, Observer {
            if (it.refreshType.contains(Type.COMPLETE)) {
                viewModel.orderDetail(
                    AccountManager.token,
                    intent.getLongExtra(ORDER_ID, 0L),
                    isGroup
                )
            }
        })
        // After a successful receive, posts a refresh for the ALL, SEND, RECEIVE and COMPLETE
        // lists, then reloads this order.
        viewModel.receiveOrderLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.apply {
                    toast(msg ?: getString(R.string.order_receive_success))
                    RxBus.post(
                        OrderListRefreshEvent(
                            listOf(
                                Type.ALL,
                                Type.SEND,
                                Type.RECEIVE,
                                Type.COMPLETE
                            )
                        )
                    )
                    initData()
                }
            }
        })
        // When isNeedPay is true, payInfo goes to the payment helper. For WeChat it is parsed from
        // JSON into WXPayEntity and sent with uiPosition. For Alipay, success and failure come
        // back through the two callbacks. Any other payType does nothing. When no external payment
        // is needed, a BalanceChangeEvent is posted and the success path runs directly.
        viewModel.payOrderLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    if (isNeedPay) {
                        when (payType) {
                            OrderPayEntity.TYPE_WECHAT -> {
                                PayUtils.wxPay(this@OrderDetailActivity, Gson().fromJson(payInfo, WXPayEntity::class.java), uiPosition)
                            }
                            OrderPayEntity.TYPE_ALIPAY -> {
                                PayUtils.aliPay(this@OrderDetailActivity, payInfo,{ paySuccess() }, { toast(it) })
                            }
                        }
                    } else {
                        RxBus.post(
                            BalanceChangeEvent()
                        )
                        paySuccess()
                    }
                }
            }
        })
        // A successful delete shows a toast, refreshes the ALL list and closes this screen.
        viewModel.deleteOrderLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(it.response?.msg ?: getString(R.string.delete_success))
                RxBus.post(
                    OrderListRefreshEvent(
                        listOf(
                            Type.ALL
                        )
                    )
                )
                finish()
            }
        })
        // Rebuilds every row on each success, in this order: the status row, an address row if
        // fullAddress is not empty, one row per goods item, the price row, the group progress row
        // when its status is 10, and finally the order info row. The countdown's itemCount - 2
        // depends on this order.
        viewModel.orderDetailLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // Copies the progress status into the data's status field, using 0 when
                    // progress is null, so the group mapping receives it.
                    status = progress?.status ?: 0
                    findViewById<TextView>(R.id.tvOrderDetailPrice).text =
                        SpanUtil.setPrefixMoneyStr("合计:", orderAmount)
                    // Cleared first so that a reload replaces the old rows instead of appending to
                    // them.
                    detailAdapter.data.clear()
                    // Both mappings also set the bottom buttons' visibility as a side effect. The
                    // returned showRefundButton is copied onto every goods item below.
                    val statusEntity = if (isGroup) {
                        createStatusEntityAndButtonGroup(orderStatus, shippingStatus, payStatus, status ?: 0)
                    } else {
                        createStatusEntityAndButton(orderStatus, shippingStatus, payStatus)
                    }
                    detailAdapter.addData(statusEntity)
                    /*收货人信息*/
                    if (fullAddress?.isNotEmpty() == true) detailAdapter.addData(
                        OrderDetailUIAddressEntity(
                            consignee = consignee, mobile = mobile, address = fullAddress
                        )
                    )
                    // Each goods row takes its refund button flag and group flag from the current
                    // order, so row clicks and refund entries match the current status.
                    orderGoods.forEach { ordergoods ->
                        ordergoods.showRefundButton = statusEntity.showRefundButton
                        ordergoods.isGroup = isGroup
                    }
                    /*商品信息*/
                    detailAdapter.addData(orderGoods)
                    /*价格信息*/
                    detailAdapter.addData(
                        OrderDetailPriceUIEntity(
                            shippingPrice,
                            couponPrice,
                            orderAmount
                        )
                    )
                    /*参团信息*/
                    if (isGroup) {
                        // Only a progress status of 10 adds the progress row and starts the
                        // countdown. Every other value leaves no progress row.
                        if (progress?.status == 10) {
                            progress?.apply {
                                detailAdapter.addData(this)
                            }
                            viewModel.startCountDown()
                        }
                    }
                    /*订单信息*/
                    detailAdapter.addData(OrderDetailUIEntity(orderInfo.toMutableList()))
                }
            }
        })
    }


    /**
     * Reloads only when the refund detail opened with requestCodeUndo returns RESULT_OK. Other
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeUndo) {
            initData()
        }
    }

    /**
     * 支付成功后处理事件
     */
    private fun paySuccess() {
        // Shared by the payResult observer, the Alipay success callback and the no-payment path.
        // It shows a toast, closes the pay popup, refreshes the ALL, PAY and SEND lists and
        // reloads the detail.
        toast(getString(R.string.pay_success))
        payTypePopupWindow.dismiss()
        RxBus.post(OrderListRefreshEvent(listOf(Type.ALL, Type.PAY, Type.SEND)))
        initData()
    }

    /**
     * 构建状态和对应的按钮
     */
    private fun createStatusEntityAndButton(
        orderStatusStr: String,
        shippingStatusStr: String,
        payStatusStr: String
    ): OrderDetailStatusEntity {
        // The three status strings must be numeric, because toInt throws NumberFormatException on
        // any other text.
        val orderStatus = orderStatusStr.toInt()
        val payStatus = payStatusStr.toInt()
        val shippingStatus = shippingStatusStr.toInt()
        // The when below takes the first true flag, so branch order matters wherever flags
        // overlap. Example: orderStatus 1, payStatus 1 and shippingStatus 0 make only
        // noDeliveryStatus true. This gives the status 2 row with refund buttons, and only the
        // write-off code button is visible.
        val cancelStatus = orderStatus == 3 || orderStatus == 6
        val noPayStatus = orderStatus < 2 && payStatus == 0
        val noDeliveryStatus = payStatus == 1 && shippingStatus == 0 && orderStatus < 2
        val noReceiveStatus = orderStatus == 5
        val completeStatus = orderStatus == 2
        val finishedStatus = orderStatus == 4
        //按钮状态总设置，不显示
        findViewById<TextView>(R.id.tvOrderListCancel).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListShipping).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListPay).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListConfirm).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListEvaluate).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListWriteOffCode).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListDelete).visibility = View.GONE

        // Example: orderStatus 0 and payStatus 0 make noPayStatus true, which shows pay and cancel
        // with status 1. A combination that matches no flag, such as orderStatus 7, gives the
        // order_status_unknown row with every button hidden and no refund button.
        return when {
            cancelStatus -> OrderDetailStatusEntity(
                0,
                getString(R.string.order_status_cancel)
            ).apply {
                /*取消与删除*/
                findViewById<FrameLayout>(R.id.viewButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderListDelete).visibility = View.VISIBLE
            }
            noPayStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_wait_pay,
                getString(R.string.order_non_payment), status = 1
            ).apply {
                /*继续支付与取消*/
                findViewById<TextView>(R.id.tvOrderListPay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderListCancel).visibility = View.VISIBLE
            }
            noDeliveryStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_payed,
                getString(R.string.non_delivery), showRefundButton = true, status = 2
            ).apply {
                /*核销信息*/
                findViewById<TextView>(R.id.tvOrderListWriteOffCode).visibility = View.VISIBLE
            }
            noReceiveStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_waite_receive,
                getString(R.string.non_receive), showRefundButton = true, status = 3
            ).apply {
                /*确认收货与核销信息*/
                findViewById<TextView>(R.id.tvOrderListConfirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderListWriteOffCode).visibility = View.VISIBLE
            }
            completeStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_complete,
                getString(R.string.order_complete), showRefundButton = true, status = 4
            ).apply {
                /*核销信息*/
                findViewById<TextView>(R.id.tvOrderListEvaluate).visibility = View.GONE
                findViewById<TextView>(R.id.tvOrderListWriteOffCode).visibility = View.VISIBLE
            }
            // Gives the same row as completeStatus but without the write-off code button.
            finishedStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_complete,
                getString(R.string.order_complete), showRefundButton = true, status = 4
            ).apply {
                findViewById<TextView>(R.id.tvOrderListEvaluate).visibility = View.GONE

            }
            else -> OrderDetailStatusEntity(
                0,
                getString(R.string.order_status_unknown)
            )
        }
    }

    /**
     * 构建状态和对应的按钮
     */
    private fun createStatusEntityAndButtonGroup(
        orderStatusStr: String,
        shippingStatusStr: String,
        payStatusStr: String,
        status: Int
    ): OrderDetailStatusEntity {
        // Uses the progress status passed in from the detail as well as the three strings. Status
        // 30 is checked before anything else, so it wins even over an unpaid order.
        val orderStatus = orderStatusStr.toInt()
        val payStatus = payStatusStr.toInt()
        val shippingStatus = shippingStatusStr.toInt()
        val cancelStatus = orderStatus == 3
        val noPayStatus = orderStatus < 2 && payStatus == 0
        val noDeliveryStatus = payStatus == 1 && shippingStatus == 0 && orderStatus < 2
        // Unlike the plain mapping, receiving is detected from shippingStatus 1 with orderStatus
        // below 2 and payStatus other than 3. Cancel here covers orderStatus 3 only.
        val noReceiveStatus = orderStatus < 2 && shippingStatus == 1 && payStatus != 3
        val completeStatus = orderStatus == 2
        val finishedStatus = orderStatus == 4

        //按钮状态总设置，不显示
        findViewById<TextView>(R.id.tvOrderListPay).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListCancel).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListConfirm).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListShipping).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListEvaluate).visibility = View.GONE
        findViewById<TextView>(R.id.tvOrderListDelete).visibility = View.GONE
        findViewById<TextView>(R.id.text_share).visibility = View.GONE

        // Branch order matters. With orderStatus 1, payStatus 0 and status 10, noPayStatus comes
        // first, so pay and cancel show instead of share. With orderStatus 1, payStatus 1,
        // shippingStatus 1 and status 0, noDeliveryStatus fails on shippingStatus and
        // noReceiveStatus matches, showing the confirm and shipping buttons.
        return when {
            status == 30 -> OrderDetailStatusEntity(
                0,
                getString(R.string.group_fail_desc)
            ).apply {
                /*删除*/
                findViewById<TextView>(R.id.tvOrderListDelete).visibility = View.VISIBLE
            }
            noPayStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_wait_pay,
                getString(R.string.order_non_payment)
            ).apply {
                /*继续支付与取消*/
                findViewById<TextView>(R.id.tvOrderListPay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderListCancel).visibility = View.VISIBLE
            }
            // Status 10 shows only the share button. For the same value, the detail observer adds
            // the progress row and starts the countdown.
            status == 10 -> OrderDetailStatusEntity(
                0,
                getString(R.string.group_ing),
                showRefundButton = true
            ).apply {
                /*分享*/
                findViewById<TextView>(R.id.text_share).visibility = View.VISIBLE
            }
            cancelStatus -> OrderDetailStatusEntity(
                0,
                getString(R.string.order_status_cancel)
            ).apply {
                /*取消与删除*/
                findViewById<FrameLayout>(R.id.viewButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderListDelete).visibility = View.VISIBLE
            }
            noDeliveryStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_payed,
                getString(R.string.non_delivery),
                showRefundButton = true
            ).apply {
                // Hides the whole button container. Only the cancel branches in either mapping
                // show it again, so it stays hidden on later reloads until one of them runs.
                findViewById<FrameLayout>(R.id.viewButton).visibility = View.GONE
            }
            noReceiveStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_waite_receive,
                getString(R.string.non_receive),
                showRefundButton = true
            ).apply {
                /*确认收货与查看物流*/
                findViewById<TextView>(R.id.tvOrderListConfirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOrderListShipping).visibility = View.VISIBLE
            }
            completeStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_complete,
                getString(R.string.order_complete),
                showRefundButton = true
            ).apply {
                /*评价*/
                findViewById<TextView>(R.id.tvOrderListEvaluate).visibility = View.VISIBLE
            }
            finishedStatus -> OrderDetailStatusEntity(
                R.drawable.ic_order_status_complete,
                getString(R.string.order_complete),
                showRefundButton = true
            )
            else -> OrderDetailStatusEntity(
                0,
                getString(R.string.order_status_unknown)
            )
        }
    }

    /**
     * Stores the order info that the pay popup's callback later reads, then shows the popup.
     */
    private fun showPayPopup(orderInfo: OrderSubmitEntity) {
        payTypePopupWindow.setData(orderInfo)
        payTypePopupWindow.showPopupWindow()
    }

    /**
     * 弹出dialog，去掉周围背景效果（透明色）
     */
    private fun layDialog(title: String, content: Bitmap?) {
        // Each tap inflates a new layout and builds a new Dialog. The window background is made
        // transparent so that only the inflated layout is drawn.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_coupon_qr, null, false)
        val dialog = Dialog(this)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val tvCouponCode = view.findViewById<TextView>(R.id.tvCouponCode)
        val ivCouponQR = view.findViewById<ImageView>(R.id.ivCouponQR)
        tvCouponCode.text = title
        // A null bitmap hides the image and shows a toast, but the dialog still opens with the
        // title.
        if (content == null) {
            ivCouponQR.visibility = View.GONE
            toast("二维码生成错误")
        } else {
            ivCouponQR.visibility = View.VISIBLE
            ivCouponQR.setImageBitmap(content)
        }
        dialog.show()
    }

}
