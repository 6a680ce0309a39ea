/*
 * Runs checkout for a group-buy order. It loads the order from the intent's goods, spec, quantity,
 * group and share ids, then fills in the address, totals, goods list and group header list. The
 * loaded order in orderGroupLiveData acts as shared state. The shop-coupon popup and the address
 * result change that object in place, and the submit check reads it. Submitting creates the order
 * and opens a pay-type popup, whose choice triggers payment by WeChat or Alipay. initViewModel
 * must run before initData, because groupType is only read from the intent there and initData
 * passes it to groupBuyNow.
 */
package com.selvelio.txg.module.order.ui.group

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.popup.OrderCouponPopupWindow
import com.selvelio.txg.module.order.adapter.GroupHeaderAdapter
import com.selvelio.txg.module.order.adapter.OrderGroupAdapter
import com.selvelio.txg.module.order.entity.OrderAddressEntity
import com.selvelio.txg.module.order.entity.OrderCouponEntity
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.entity.OrderSubmitEntity
import com.selvelio.txg.module.order.entity.OrderSubmitGroupEntity
import com.selvelio.txg.module.order.popup.PayTypePopupWindow
import com.selvelio.txg.module.order.ui.AddressManagerActivity
import com.selvelio.txg.module.order.vm.OrderViewModel
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.WXPayEntity

import java.math.BigDecimal

class OrderSubmitGroupActivity : ViewModelActivity<OrderViewModel>() {

    /**
     * The note callback stores the text as user_note only once order data has loaded and the text
     * is non-null; the position i is not used.
     */
    private val orderAdapter: OrderGroupAdapter = OrderGroupAdapter { i: Int, s: String? ->
        viewModel.orderGroupLiveData.value?.response?.data?.let {
            s?.let { user_note = it }
        }
    }.apply {
        setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                // The popup is given the clicked position as uiPosition, and an empty coupon list
                // shows a toast instead of the popup.
                R.id.viewSelectShopCoupon -> {
                    viewModel.orderGroupLiveData.value?.response?.data?.let {
                        val couponList = it.couponList
                        if (couponList.isEmpty()) {
                            toast(getString(R.string.shop_coupon_empty))
                        } else {
                            orderCouponPopupWindow.apply {
                                type = OrderCouponPopupWindow.TYPE_SHOP
                                uiPosition = i
                                setData(couponList)
                                showPopupWindow()
                            }
                        }
                    }
                }
            }
        }
    }
    private val headerAdapter = GroupHeaderAdapter()
    /**
     * Request code passed to the address picker and matched again in onActivityResult.
     */
    private val REQUEST_ADDRESS = 100

    override fun getLayoutResId() = R.layout.activity_order_detail
    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleOrder)
    override fun initViewModel() {
        groupType = intent.getIntExtra(GROUP_TYPE, 1)
        // Only a successful response fills the page, and it always does so as an initial load
        // (isInit true), replacing both adapters' lists.
        viewModel.orderGroupLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    fillData(data, true)
                }
            }
        })
        viewModel.payResult().observe(this, Observer {
            if (it.paySuccess) {
                paySuccess()
            } else {
                toast(it.payDesc)
            }
        })
        viewModel.payOrderLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    when {
                        // An order that needs no payment finishes at once; a payType matching
                        // neither constant leaves the page unchanged.
                        !data.isNeedPay -> {
                            paySuccess()
                        }
                        data.payType == OrderPayEntity.TYPE_WECHAT -> {
                            val gson = Gson()
                            // payInfo is a JSON string parsed into WXPayEntity before being handed
                            // to PayUtils.wxPay.
                            PayUtils.wxPay(this, gson.fromJson(data.payInfo, WXPayEntity::class.java))
                        }
                        data.payType == OrderPayEntity.TYPE_ALIPAY -> {
                            // Alipay reports back through its own callbacks: success runs
                            // paySuccess and failure toasts the message it gives.
                            PayUtils.aliPay(this, data.payInfo, { paySuccess() }, { toast(it) })
                        }
                    }
                }
            }
        })
    }

    override fun initUI() {
        // The page-level coupon row is hidden; coupons are picked per item through
        // viewSelectShopCoupon instead.
        findViewById<ConstraintLayout>(R.id.frame_coupon).apply {
            visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.rvOrder).apply {
            layoutManager = LinearLayoutManager(this@OrderSubmitGroupActivity)
            adapter = orderAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = headerAdapter
        }
        findViewById<View>(R.id.btnAddress).setOnClickListener {
            AddressManagerActivity.selectAddress(this, REQUEST_ADDRESS)
        }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // Submitting requires an address on the loaded order, which comes either from the
            // server response or from the picker result stored in onActivityResult.
            if (viewModel.orderGroupLiveData.value?.response?.data?.address == null) {
                toast(getString(R.string.select_default_address))
            } else {
                viewModel.submitGroupOrder(
                    AccountManager.token,
                    groupType, group_id,user_note
                ).apply {
                    // An observer is added only if the returned LiveData has none, so an instance
                    // that already has one does not get a second observer calling showPayPopup.
                    if (!hasObservers()) {
                        observe(this@OrderSubmitGroupActivity, Observer {
                            handlerResponseStatus(it.status, it.statusTip)
                            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                                it.response?.data?.let { data ->
                                    showPayPopup(data)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    override fun initData() {
        // Missing extras default to 0, except groupType, which initViewModel defaults to 1.
        val goodsId = intent.getIntExtra(GOODS_ID, 0)
        val specId = intent.getIntExtra(SPEC_ID, 0)
        val goodsNum = intent.getIntExtra(GOODS_NUM, 0)
        group_id = intent.getIntExtra(GROUP_ID, 0)
        val shareId = intent.getIntExtra(SHARE_ID, 0)

        viewModel.groupBuyNow(
            AccountManager.token,
            goodsId,
            goodsNum,
            specId,
            group_id,
            groupType,
            shareId
        )
    }

    /**
     * group_id is set in initData, groupType in initViewModel and user_note by the adapter
     * callback; all three are sent by submitGroupOrder.
     */
    var group_id = 0
    var groupType = 0
    var user_note: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADDRESS) {
            val address = data?.getSerializableExtra("data") as OrderAddressEntity
            // The address is written into the current LiveData value without a new emission, so
            // the submit check sees it while observers are not re-run.
            viewModel.orderGroupLiveData.value?.response?.data?.address = address
            fillAddress(address)
        }
    }

    fun fillData(order: OrderSubmitGroupEntity, isInit: Boolean) {
        fillAddress(order.address)
        findViewById<TextView>(R.id.tvTotalCount).text = "共" + order.goodsTotalNum + "件，合计"
        findViewById<TextView>(R.id.tvTotalAmount).text =
            SpanUtil.setMoneySymbol("${order.goods?.useCouponTotalPrice}")


        // On a refresh (isInit false) the adapter still holds the same goods object that the
        // coupon callback mutated, so notifying it is enough; on init, goods must be non-null or
        // the !! throws.
        if (isInit) {
            orderAdapter.setNewData(mutableListOf(order.goods!!))
        } else {
            orderAdapter.notifyDataSetChanged()
        }
        if (isInit) {
            headerAdapter.setNewData(order.groups.toMutableList())
        } else {
            headerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * With no address, the name and mobile views are hidden and the address line shows a
     * select-address prompt.
     */
    private fun fillAddress(address: OrderAddressEntity?) {
        if (address != null) {
            findViewById<TextView>(R.id.tvOrderAddressName).apply {
                visibility = View.VISIBLE
                text = address.consignee
            }
            findViewById<TextView>(R.id.tvOrderAddressMobile).apply {
                visibility = View.VISIBLE
                text = address.mobile
            }
            findViewById<TextView>(R.id.tvOrderAddress).apply {
                text = address.address
            }
        } else {
            findViewById<TextView>(R.id.tvOrderAddressName).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvOrderAddressMobile).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvOrderAddress).apply {
                text = getString(R.string.select_address)
            }
        }
    }

    /**
     * Accessing payTypePopupWindow here creates it if it does not exist yet; the group order list
     * then opens with 0 and this screen closes.
     */
    fun paySuccess() {
        toast(getString(R.string.pay_success))
        payTypePopupWindow.dismiss()
        GroupOrderListActivity.open(this, 0)
        finish()
    }

    /**
     * The popup calls back with the chosen pay type and the submitted order, and groupPayOrder is
     * called with 0 and that order's orderSignNumber.
     */
    private val payTypePopupWindow by lazy {
        PayTypePopupWindow(this, { type: String, orderInfo: OrderSubmitEntity ->
            viewModel.groupPayOrder(AccountManager.token, 0, orderInfo.orderSignNumber,type)
        }, { false })
    }

    fun showPayPopup(it: OrderSubmitEntity) {
        payTypePopupWindow.apply {
            setData(it)
            showPopupWindow()
        }
    }

    /**
     * The chosen coupon replaces any earlier one, and the payable total is recomputed from
     * goodsTotalFee: with goodsTotalFee 100 and coupon money 20, useCouponTotalPrice becomes 80.0.
     */
    private val orderCouponPopupWindow by lazy {
        OrderCouponPopupWindow(this, { i: Int, s: Int, coupon: OrderCouponEntity ->
            viewModel.orderGroupLiveData.value?.response?.data?.let {
                it.goods?.selectCoupon = coupon

                // BigDecimal keeps the subtraction exact before it is turned back into a double
                // for display.
                var money = BigDecimal(0)
                if (it.goods?.selectCoupon != null) {
                    money = money.add(BigDecimal(it.goods!!.selectCoupon!!.money))
                }
                it.goods?.useCouponTotalPrice = BigDecimal(it.goodsTotalFee).subtract(money).toDouble()
                fillData(it, false)
            }
        })
    }

    /**
     * The view model comes from the standard AndroidViewModelFactory using the application.
     */
    override fun setViewModel() =
        ViewModelProvider.AndroidViewModelFactory(application).let {
            ViewModelProvider(this, it)[OrderViewModel::class.java]
        }

    companion object {
        /**
         * These keys link the extras written by groupBuyNow to the reads in initViewModel and
         * initData, so both sides must use the same strings.
         */
        private var GOODS_ID = "goodsId"
        private var SPEC_ID = "specId"
        private var GOODS_NUM = "goodsNum"
        private var GROUP_ID = "groupId"
        private var GROUP_TYPE = "groupType"
        private var SHARE_ID = "shareId"
        private const val CART_IDS = "cartIds"
        /**
         * Defaults mean a plain call uses group_id 0, groupType 1 and shareId 0.
         */
        fun groupBuyNow(
            context: Context,
            goodsId: Int,
            specId: Int,
            goodsNum: Int,
            group_id: Int = 0,
            groupType: Int = 1,
            shareId: Int = 0
        ) {
            Intent(context, OrderSubmitGroupActivity::class.java).apply {
                putExtra(GOODS_ID, goodsId)
                putExtra(SPEC_ID, specId)
                putExtra(GOODS_NUM, goodsNum)
                putExtra(SHARE_ID, shareId)
                putExtra(GROUP_ID, group_id)
                putExtra(GROUP_TYPE, groupType)
            }.let {
                context.startActivity(it)
            }
        }
    }
}
