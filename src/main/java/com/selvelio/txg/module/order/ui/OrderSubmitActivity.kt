/*
 * Runs the order confirmation screen. The buyNow or cartBuy launcher stores a type extra (0 for
 * buy-now, 1 for cart), which initData uses to ask OrderViewModel for the order details. The
 * loaded entity is rendered by fillData. The address result, the coupon popup and the delivery
 * picker all change that same entity in place and recompute its useCouponTotalPrice. The submit
 * click reads the entity back from orderLiveData, so it only works after loading has finished. A
 * successful submit opens the pay-type popup, and from there the flow goes to balance, WeChat or
 * Alipay payment, each ending in paySuccess.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.selvelio.lib.base.BalanceChangeEvent
import com.selvelio.lib.base.CartChangeEvent
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.mine.popup.OrderCouponPopupWindow
import com.selvelio.txg.module.order.adapter.OrderGoodsAdapter
import com.selvelio.txg.module.order.entity.OrderAddressEntity
import com.selvelio.txg.module.order.entity.OrderCouponEntity
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.entity.OrderSubmitDetailEntity
import com.selvelio.txg.module.order.entity.OrderSubmitEntity
import com.selvelio.txg.module.order.popup.PayTypePopupWindow
import com.selvelio.txg.module.order.vm.OrderViewModel
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.WXPayEntity
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrderSubmitActivity : ViewModelActivity<OrderViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_order_detail

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleOrder)
    }

    /**
     * Request code given to the address picker; onActivityResult only acts on results that carry
     * this code and RESULT_OK.
     */
    private val REQUEST_ADDRESS = 100

    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(OrderViewModel::class.java)
    }

    override fun initViewModel() {
        // handlerResponseStatus runs for every status, including loading and error; only SUCCESS
        // with non-null data goes on to render.
        viewModel.orderLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // With no coupons the order is shown as loaded; passing 0.0 makes fillData
                    // label the coupon line from selectCoupon, falling back to 0.
                    if (couponList.size == 0) {
                        fillData(this, true, 0.0)
                    } else {
                        // The reference lives in the companion object, so it outlasts this
                        // activity instance. The identity check means the first coupon's money is
                        // taken off each entity object only once, even if LiveData delivers the
                        // same value again to a new observer. Example: total 100.0, first coupon
                        // 10 gives 90.0, and a repeat delivery keeps 90.0.
                        if (appliedCouponOrder?.get() !== this) {
                            appliedCouponOrder = WeakReference(this)
                            useCouponTotalPrice = useCouponTotalPrice - couponList[0].money
                        }
                        couponId = couponList[0].id
                        fillData(this, true, couponList[0].money)
                    }

                }
            }
        })

        // Cart purchases also post CartChangeEvent before paySuccess, so listeners can refresh the
        // cart; a failed result only shows payDesc.
        viewModel.payResult().observe(this, Observer {
            if (it.paySuccess) {
                if (intent.getIntExtra(TYPE, 0) == 1) {
                    RxBus.post(CartChangeEvent())
                }
                paySuccess()
            } else {
                toast(it.payDesc)
            }
        })

        viewModel.payOrderLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // A balance payment also posts BalanceChangeEvent. Otherwise payType picks the
                    // channel, and any payType other than the two checked below does nothing.
                    if (!isNeedPay) {//不需要支付也就是余额抵扣了，直接返回成功
                        RxBus.post(BalanceChangeEvent())
                        if (intent.getIntExtra(TYPE, 0) == 1) {
                            RxBus.post(CartChangeEvent())
                        }
                        paySuccess()
                    } else {
                        if (payType == OrderPayEntity.TYPE_WECHAT) {
                            // For WeChat, payInfo is parsed as JSON into WXPayEntity; Alipay below
                            // gets the raw payInfo string plus its own success and failure
                            // callbacks.
                            val wxData = Gson().fromJson(payInfo, WXPayEntity::class.java)
                            PayUtils.wxPay(this@OrderSubmitActivity, wxData)
                        } else if (payType == OrderPayEntity.TYPE_ALIPAY) {
                            PayUtils.aliPay(this@OrderSubmitActivity, payInfo, success = {
                                if (intent.getIntExtra(TYPE, 0) == 1) {
                                    RxBus.post(CartChangeEvent())
                                }
                                paySuccess()
                            }, failed = {
                                toast(it)
                            })
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Extra key for the launch mode read in initData and the payment paths: 0 is buy-now, 1 is
         * cart purchase.
         */
        var TYPE = "type"
        // The order entity whose total already had the first coupon taken off.
        private var appliedCouponOrder: WeakReference<OrderSubmitDetailEntity>? = null
        private var GOODS_ID = "goodsId"
        private var GOODS_NUM = "goodsNum"
        private var SHOP_ID = "shopId"
        private var CART_IDS = "cartIds"
        /**
         * 立即购买
         */
        fun buyNow(context: Context, goodsId: Int, goodsNum: Int, shopId: Int) {
            val intent = Intent(context, OrderSubmitActivity::class.java)
            intent.putExtra(TYPE, 0)
            intent.putExtra(GOODS_ID, goodsId)
            intent.putExtra(GOODS_NUM, goodsNum)
            intent.putExtra(SHOP_ID, shopId)
            context.startActivity(intent)
        }

        /**
         * 购物车购买
         * @param cartIds 购物车id
         */
        fun cartBuy(context: Context, cartIds: String) {
            Log.e("TAG", cartIds)
            val intent = Intent(context, OrderSubmitActivity::class.java)
            intent.putExtra(TYPE, 1)
            intent.putExtra(CART_IDS, cartIds)
            context.startActivity(intent)
        }
    }

    /**
     * Any type other than 0 or 1 loads nothing, and a cart launch without cartIds also loads
     * nothing.
     */
    override fun initData() {
        when (intent.getIntExtra(TYPE, 0)) {
            0 -> {
                val goodsId = intent.getIntExtra(GOODS_ID, 0)
                val goodsNum = intent.getIntExtra(GOODS_NUM, 0)
                val shopId = intent.getIntExtra(SHOP_ID, 0)
                viewModel.buyNow(AccountManager.token,goodsId, goodsNum, shopId)
            }
            1 -> {
                val cartIds = intent.getStringExtra(CART_IDS)
                if (cartIds != null) {
                    viewModel.cartBuy(cartIds.split(",") as MutableList<String>)
                }
            }
        }
    }

    /**
     * Holds one flat list of goods taken from every cartList entry, built in fillData.
     */
    private val orderAdapter = OrderGoodsAdapter()

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvOrder).apply {
            layoutManager = LinearLayoutManager(this@OrderSubmitActivity)
            adapter = orderAdapter
        }

        findViewById<View>(R.id.btnAddress)//跳转选择地址
            .setOnClickListener {
                AddressManagerActivity.selectAddress(this, REQUEST_ADDRESS)
            }

        //提交订单
        findViewById<TextView>(R.id.btnSubmit)
            .setOnClickListener {
                // Delivery mode needs an address on the loaded order; self-pickup skips the check
                // and sends address_id "0".
                if (distributionMode == 1) {
                    val address = (viewModel.orderLiveData.value?.response?.data?.address)
                    if (address == null) {
                        toast(getString(R.string.select_default_address))
                        return@setOnClickListener
                    }

                }
                // If the order has not loaded yet, the click does nothing.
                val resource = viewModel.orderLiveData.value
                resource?.response?.data?.let {
                    val orderParam = viewModel.formatOrderRequestParam(it.cartList)
                    val param = hashMapOf("shop_id" to CustomApplication.shopId.toString())
                    // In delivery mode the id comes from the address set at load time or by
                    // onActivityResult; if it is still null the string becomes "null", though the
                    // check above returns before that.
                    param["address_id"] = if (distributionMode == 0) "0" else ((it.address?.id)).toString()
                    param["cart_list"] = orderParam
                    param["deal_type"] = distributionMode.toString()

                    // couponId holds the coupon picked last, whether shop or platform, or 0 if
                    // none was ever set.
                    param["coupon_id"] = couponId.toString()

                    // 只在尚无观察者时订阅，避免重复回调
                    val submitLiveData = viewModel.submitOrder(param)
                    if (!submitLiveData.hasObservers()) {
                        submitLiveData.observe(this, Observer { response ->
                            handlerResponseStatus(response.status, response.statusTip)
                            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                                response.response?.data?.apply {
                                    // The submit response goes into the pay popup, whose first
                                    // callback starts payOrder with the order's sign number.
                                    showPayPopup(this)
                                }
                            }
                        })
                    }
                }
            }

        findViewById<ConstraintLayout>(R.id.frame_coupon)
            .setOnClickListener {
                viewModel.orderLiveData.value?.response?.data?.apply {
                    // An empty platform coupon list only shows a toast; otherwise the popup opens
                    // with uiPosition -1 and the list.
                    if (couponList.isEmpty()) {
                        toast(getString(R.string.platform_coupon_empty))
                    } else {
                        orderCouponPopupWindow.apply {
                            type = OrderCouponPopupWindow.TYPE_PLATFORM
                            uiPosition = -1
                            setData(couponList)
                            showPopupWindow()
                        }
                    }
                }
            }

        findViewById<ConstraintLayout>(R.id.clDistribution).setOnClickListener {
            // The picker opens only while isDelivery is 1, so when delivery is unsupported the
            // mode stays as it is.
            if (isDelivery == 1) {
                option.setPicker(distributions)
                option.show()
            }
        }
    }

    /**
     * Sent as coupon_id on submit; set from the first coupon on load or from the popup's chosen
     * coupon.
     */
    var couponId = 0
    /**
     * 优惠券弹窗
     */
    private val orderCouponPopupWindow: OrderCouponPopupWindow by lazy {
        // The total is rebuilt from scratch, not adjusted, so picking another coupon replaces the
        // old one. Every shop's selected coupon plus the platform coupon is subtracted from
        // goodsTotalFee, and each shop's own total becomes shopTotalFee minus its coupon. Example:
        // goodsTotalFee 100, shop coupon 5, platform coupon 10 gives 85, or 93 with an 8 delivery
        // fee.
        OrderCouponPopupWindow(this@OrderSubmitActivity) { couponListPosition, couponItemPosition, couponEntity ->
            viewModel.orderLiveData.value?.response?.data?.apply {
                couponId = couponEntity.id
                // couponItemPosition indexes cartList, so for shop coupons it must be a valid shop
                // position.
                if (couponListPosition == OrderCouponPopupWindow.TYPE_SHOP) {
                    cartList[couponItemPosition].selectCoupon = couponEntity
                } else {
                    selectCoupon = couponEntity
                }
                var couponTotalAmount = BigDecimal(0)
                for (couponItem in cartList) {
                    if (couponItem.selectCoupon != null) {
                        couponTotalAmount = couponTotalAmount.add(BigDecimal(couponItem.selectCoupon!!.money))
                        couponItem.useCouponTotalPrice = (BigDecimal(couponItem.shopTotalFee).subtract(BigDecimal(couponItem.selectCoupon!!.money)).toDouble())
                    }
                }
                if (selectCoupon != null) {
                    couponTotalAmount = couponTotalAmount.add(BigDecimal(selectCoupon!!.money))
                }
                // The delivery fee is added back when delivery is the chosen mode.
                useCouponTotalPrice = (BigDecimal(goodsTotalFee).subtract(couponTotalAmount).toDouble())
                if (distributionMode == 1) useCouponTotalPrice += deliveryMoney.toDouble()
                // isInit false only refreshes the adapter and keeps the flat goods list that was
                // built on load.
                fillData(this, false, 0.0)
            }
        }
    }

    /**
     * The entity shown last; the delivery picker adjusts its total and redraws it.
     */
    var orderSubmitDetailEntity: OrderSubmitDetailEntity? = null
    /**
     * 填充数据
     * @isInit:是否需要重新初始化数据
     */
    private fun fillData(order: OrderSubmitDetailEntity, isInit: Boolean, platformCouponAmount: Double) {
        orderSubmitDetailEntity = order
        fillAddress(order.address)
        findViewById<TextView>(R.id.tvCouponName).text = (order.selectCoupon?.name ?: "")
        if (platformCouponAmount == 0.0) {
            findViewById<TextView>(R.id.tvShopCouponName).text = "-￥${order.selectCoupon?.money ?: 0}"
        } else {
            findViewById<TextView>(R.id.tvShopCouponName).text = "-￥$platformCouponAmount"
        }
        findViewById<TextView>(R.id.tvTotalCount).text = "共${order.goodsTotalNum}件，合计"
        findViewById<TextView>(R.id.tvTotalAmount).text = SpanUtil.setMoneySymbol(String.format("%.2f", order.useCouponTotalPrice))
        findViewById<TextView>(R.id.tvFullDiscount).text = SpanUtil.setMoneySymbol(String.format("%.2f", order.discount.toDouble()))
        // Self-pickup always shows 0.00 as delivery fee; the total itself is adjusted only by the
        // picker and coupon handlers.
        if (distributionMode == 0) {
            findViewById<TextView>(R.id.tvDeliveryMoney).text = SpanUtil.setMoneySymbol(String.format("%.2f", "0".toDouble()))
        } else {
            findViewById<TextView>(R.id.tvDeliveryMoney).text = SpanUtil.setMoneySymbol(String.format("%.2f", order.deliveryMoney.toDouble()))
        }

        val curDate = Date()
        // firstHour is 15 minutes ahead (1000*60*15 ms) and lastHour 30 minutes ahead (1000*120*15
        // = 1,800,000 ms).
        val firstHour = Date(curDate.time + 1000 * 60 * 15)
        val lastHour = Date(curDate.time + 1000 * 120 * 15)

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA)
        val firstHourFormat = simpleDateFormat.format(firstHour)
        val lastHourFormat = simpleDateFormat.format(lastHour)

        // Takes the MM-dd part between the first '-' and the space of the formatted string.
        val day = firstHourFormat.substring(firstHourFormat.indexOf("-") + 1, firstHourFormat.indexOf(" "))
        // Only the window's start time decides the today/tomorrow label.
        val dayStr = if (TimeUtils.isToday(firstHourFormat)) {
            "今天"
        } else {
            "明天"
        }
        // Cuts the HH:mm part, between the space and the last ':'.
        val firstHourStr = firstHourFormat.substring(firstHourFormat.indexOf(" ") + 1, firstHourFormat.lastIndexOf(":"))
        val lastHourStr = lastHourFormat.substring(lastHourFormat.indexOf(" ") + 1, lastHourFormat.lastIndexOf(":"))
        findViewById<TextView>(R.id.tvSelfTimeContent).text = "$day   $dayStr  $firstHourStr - $lastHourStr"

        // isDelivery holds the first entry that does not support delivery, else the last entry's
        // value. When isInit is true the adapter shows the goods of every entry.
        isDelivery = order.cartList.firstOrNull { it.isDelivery != 1 }?.isDelivery ?: order.cartList.lastOrNull()?.isDelivery ?: isDelivery
        // distributionMode (0 or 1) indexes distributions directly.
        findViewById<TextView>(R.id.tvDistributionMode).text = distributions[distributionMode]
        if (isInit) {
            orderAdapter.setNewData(order.cartList.flatMap { it.goodsList }.toMutableList())
        } else {
            orderAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 填充地址
     */
    private fun fillAddress(address: OrderAddressEntity?) {
        if (address != null) {
            findViewById<TextView>(R.id.tvOrderAddressName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderAddressName).text = address.consignee
            findViewById<TextView>(R.id.tvOrderAddressMobile).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderAddressMobile).text = address.mobile
            findViewById<TextView>(R.id.tvOrderAddress).text = address.address
        } else {
            findViewById<TextView>(R.id.tvOrderAddressName).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderAddressMobile).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderAddress).text = getString(R.string.select_address)
        }
    }

    /**
     * Read by submit, fillData and the coupon recalculation, and changed only by the picker.
     */
    var distributionMode = 0//配送方式 0 自提 1 送货
    val distributions = mutableListOf("自提", "送货")

    /**
     * 配送方式选择
     */
    private val option: OptionsPickerView<String> by lazy {
        // option1 is the chosen index in distributions. modeChanged stops the delivery fee from
        // being added or removed twice when the same mode is picked again. Example: total 90 and
        // fee 8 become 98 on switching to delivery, stay 98 if delivery is picked again, and
        // return to 90 on switching back to self-pickup.
        OptionsPickerBuilder(this@OrderSubmitActivity) { option1, option2, option3, options ->// 返回的分别是三个级别的选中位置
            val tx = findViewById<TextView>(R.id.tvDistributionMode)
            tx.text = distributions[option1]
            if (distributions[option1] == "送货") {
                val modeChanged = distributionMode != 1
                distributionMode = 1
                findViewById<View>(R.id.btnAddress).visibility = View.VISIBLE
                // Before an order has loaded, the mode and address button still change, but no
                // totals are touched.
                val data = orderSubmitDetailEntity ?: return@OptionsPickerBuilder
                if (modeChanged) data.useCouponTotalPrice += data.deliveryMoney.toDouble()
                fillData(data, false, 0.0)
            } else {
                val modeChanged = distributionMode != 0
                distributionMode = 0
                findViewById<View>(R.id.btnAddress).visibility = View.GONE
                orderSubmitDetailEntity?.apply {
                    if (modeChanged) this.useCouponTotalPrice -= this.deliveryMoney.toDouble()
                    fillData(this, false, 0.0)
                }
            }
        }
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .build<String>()
    }

    /**
     * Set from the cart entries in fillData and checked before opening the delivery picker.
     */
    var isDelivery = 1 //是否支持送货 1是

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADDRESS) {
            // The picked address is written into the loaded order so that submit sees it, and then
            // only the address views are redrawn.
            val addressEntity = (data?.getSerializableExtra("data") as OrderAddressEntity)
            viewModel.orderLiveData.value?.response?.data?.apply {
                address = addressEntity
            }
            fillAddress(addressEntity)
        }
    }

    /**
     * Reached from balance payment, Alipay success and payResult success; opens the order list
     * with 2 and closes this screen.
     */
    fun paySuccess() {
        toast(getString(R.string.pay_success))
        payTypePopupWindow.dismiss()
        OrderListActivity.open(this@OrderSubmitActivity, 2)
        finish()
    }

    private val payTypePopupWindow: PayTypePopupWindow by lazy {
        // The first callback pays the submitted order, and its result comes back through
        // payOrderLiveData. The second callback runs when the popup is left without paying: it
        // posts the cart refresh for cart purchases, opens the order list with 1 and finishes.
        PayTypePopupWindow(this@OrderSubmitActivity, { payType, orderDetail ->
            val param = hashMapOf("order_sn" to orderDetail.orderSignNumber, "pay_type" to payType)
            viewModel.payOrder(param)
        }, {
            if (intent.getIntExtra(TYPE, 0) == 1) {
                RxBus.post(CartChangeEvent())
            }
            OrderListActivity.open(this@OrderSubmitActivity, 1)
            finish()
            true
        })
    }

    /**
     * Each call replaces the popup's order data before showing it; the popup is created lazily on
     * first use.
     */
    fun showPayPopup(it: OrderSubmitEntity) {
        payTypePopupWindow.setData(it)
        payTypePopupWindow.showPopupWindow()
    }

}
