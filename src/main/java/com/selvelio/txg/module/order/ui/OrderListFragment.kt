/*
 * Shows one tab of the paged order list, filtered by the type string in the arguments, and runs
 * the per-order actions: pay, cancel or refund, delete, confirm receipt, evaluate, and show the
 * coupon QR code. A child click records the row in pendingRows under its adapter position and
 * starts a view-model call that carries that position. The matching LiveData response echoes it
 * back as uiPosition, and refreshItem uses it to find the row again, patch or remove it, and post
 * an OrderListRefreshEvent. Fragments of the other tabs receive that event through
 * orderListStatusSubscribe; if they are hidden or paused, they set their refresh flag and reload
 * when shown again.
 */
package com.selvelio.txg.module.order.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.BalanceChangeEvent
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.module.order.adapter.OrderListAdapter
import com.selvelio.txg.module.order.entity.OrderListEntity
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.entity.OrderSubmitEntity
import com.selvelio.txg.module.order.popup.OrderReceivePopupWindow
import com.selvelio.txg.module.order.popup.PayTypePopupWindow
import com.selvelio.txg.module.order.vm.OrderViewModel
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.QRCodeUtils
import com.selvelio.txg.utils.WXPayEntity

class OrderListFragment : ViewModelFragment<OrderViewModel>() {
    override fun getLayoutResId(): Int = R.layout.fragment_order_list

    //标记页面是否刷新
    private var refresh = false

    //按点击位置记录待处理的订单行
    private val pendingRows = mutableMapOf<Int, OrderListEntity>()

    /**
     * The adapter already exists here because it is a property initializer. Pull-to-refresh goes
     * through initData, which passes true to orderList, while the load-more listener calls
     * orderList without it.
     */
    override fun initUI() {
        view!!.findViewById<RecyclerView>(R.id.rvOrderList).run {
            LinearLayoutManager(context).apply {
                initialPrefetchItemCount = 6
            }.let { layoutManager = it }
            adapter = orderListAdapter
            orderListAdapter.setEmptyView(R.layout.layout_empty_data)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshOrder)
            .setOnRefreshListener { initData() }
    }

    /**
     * Showing or hiding a fragment with a transaction does not call onResume, so both this hook
     * and onResume check the pending refresh flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && refresh) {
            initData()
            refresh = false
        }
    }

    override fun onResume() {
        super.onResume()
        if (refresh) {
            initData()
            refresh = false
        }
    }

    override fun initData() {
        viewModel.orderList(AccountManager.token, true)
    }

    override fun initViewModel() {
        // With no type argument the view model falls back to the ALL type. It reads orderType when
        // building requests and in refreshItem.
        viewModel.orderType = arguments?.getString(TYPE) ?: Type.ALL.type
        viewModel.orderListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // The response's own loadMore flag tells a pull refresh apart from a page
                        // append, and hasMore decides between completing the load-more footer and
                        // ending it.
                        if (!loadMore) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshOrder).finishRefresh()
                        } else {
                            if (hasMore) orderListAdapter.loadMoreModule?.loadMoreComplete() else orderListAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        // A page is appended on load-more; otherwise the list is replaced with a
                        // mutable copy of the data.
                        if (loadMore) orderListAdapter.addData(this.data) else orderListAdapter.setNewData(this.data.toMutableList())
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // On failure, paging is detected through viewModel.page > 1 instead of the
                    // response flag, because a failed response may carry no body.
                    if (viewModel.page > 1) {
                        orderListAdapter.loadMoreModule?.loadMoreFail()
                    } else view!!.findViewById<SmartRefreshLayout>(R.id.refreshOrder).finishRefresh(false)
                }
                else -> {
                }
            }
        }
        viewModel.orderCancelLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.run {
                    (msg ?: getString(R.string.order_cancel_success)).let { toast(it) }
                    // uiPosition is the adapter position handed to cancelOrder at click time,
                    // which may be stale by now; refreshItem resolves it through pendingRows.
                    refreshItem(uiPosition, cancel = true)
                }
            }
        }

        viewModel.payOrderLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.run {
                    // With no third-party step, the order is treated as paid at once, and
                    // BalanceChangeEvent is posted so balance listeners can update.
                    if (!isNeedPay) {
                        getString(R.string.pay_success).let { toast(it) }
                        payTypePopupWindow.dismiss()
                        refreshItem(uiPosition, pay = true)
                        RxBus.post(BalanceChangeEvent())
                    } else {
                        // WeChat payInfo is JSON parsed into WXPayEntity. The uiPosition travels
                        // with it so that the result, delivered later through payResult, can find
                        // the row. Alipay reports through the two callbacks instead.
                        if (payType == OrderPayEntity.TYPE_WECHAT) {
                            (Gson().fromJson(payInfo, WXPayEntity::class.java)).let {
                                PayUtils.wxPay(requireActivity(), it, uiPosition)
                            }
                        } else if (payType == OrderPayEntity.TYPE_ALIPAY) {
                            PayUtils.aliPay(requireActivity(), payInfo, {
                                getString(R.string.pay_success).let { toast(it) }
                                refreshItem(uiPosition, pay = true)
                                payTypePopupWindow.dismiss()
                            }, { toast(it) })
                        }
                    }
                }
            }
        }

        // Observed with the fragment as owner, not the view lifecycle. The flag is set when this
        // tab is ALL, or when the event lists this tab's type, but only while hidden or not
        // resumed. For example, after a payment the event lists PAY and SEND: a hidden SEND tab
        // flags itself, while a visible resumed one does not reload.
        viewModel.orderListStatusSubscribe().observe(this) {
            val currentType = arguments?.getString(TYPE)
            val refreshCurrent = currentType == Type.ALL.type
            val refresh =
                it.refreshType.any { type -> type.type == currentType }
            if ((refreshCurrent && (isHidden || !isResumed)) || (refresh && (isHidden || !isResumed))) {
                this.refresh = true
            }
        }
        // Carries the outcome of the WeChat path started above, with the same uiPosition.
        viewModel.payResult().observe(viewLifecycleOwner) {
            if (it.paySuccess) {
                getString(R.string.pay_success).let { toast(it) }
                refreshItem(it.uiPosition, pay = true)
                payTypePopupWindow.dismiss()
            }
        }
        viewModel.receiveOrderLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.run {
                    (msg ?: getString(R.string.order_receive_success)).let { toast(it) }
                    refreshItem(uiPosition, receive = true)
                }
            }
        }
        viewModel.deleteOrderLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.run {
                    (msg ?: getString(R.string.delete_success)).let { toast(it) }
                    refreshItem(uiPosition, delete = true)
                }
            }
        }
    }

    /**
     * Every action that ends in refreshItem first stores the row under its position, so a later
     * removal that shifts positions cannot redirect the callback to the wrong order. A second
     * action at the same position replaces the stored row.
     */
    private val listener = OnItemChildClickListener { adapter, view, position ->
        (adapter.data[position] as? OrderListEntity)?.run {
            when (view.id) {
                R.id.tvOrderListShopName, R.id.ivOrderListShop -> {
                    shops?.let {
                        // The shop page opens only for a positive shop id.
                        if (it.id > 0) ShopActivity.open(requireContext(), it.shopName, it.id)
                    }
                }
                //立即付款
                R.id.tvOrderListPay -> {
                    pendingRows[position] = this
                    // A null totalAmount becomes 0.0. orderId and uiPosition ride inside the
                    // entity through the pay popup into payOrder.
                    OrderSubmitEntity(
                        totalAmount?.toDouble() ?: 0.0, orderSignNumber
                    ).apply {
                        orderId = this@run.id
                        uiPosition = position
                    }.run {
                        showPayPopup(this)
                    }
                }
                //查看物流
                R.id.tvOrderListCheckShipping -> {
                    OrderShippingActivity.start(requireActivity(), id)
                }
                //取消订单, 立即退款
                R.id.tvOrderListCancel, R.id.tvOrderListRefund -> {
                    pendingRows[position] = this
                    viewModel.cancelOrder(AccountManager.token, id, position)
                }
                //删除订单
                R.id.tvOrderListDelete -> {
                    pendingRows[position] = this
                    viewModel.deleteOrder(id, position)
                }
                //确认收货
                R.id.tvOrderListConfirm -> {
                    pendingRows[position] = this
                    receivePopupWindow.setData(position, id)
                    receivePopupWindow.showPopupWindow()
                }
                //评价
                R.id.tvOrderListEvaluate -> {
                    OrderEvaluatePublishActivity.open(requireActivity(), id, goods)
                }
                //电子券
                R.id.tvOrderListCoupon -> {
                    // The QR code encodes orderSignNumber at 700 by 700; layDialog handles a null
                    // bitmap.
                    layDialog(
                        "订单号:" + orderSignNumber,
                        QRCodeUtils.createQRCodeBitmap(
                            orderSignNumber,
                            700,
                            700
                        )
                    )
                }
                //订单详情
                R.id.rvOrderListGoods -> OrderDetailActivity.open(
                    requireActivity(),
                    id,
                    orderSignNumber
                )
            }
        }
    }

    /**
     * The listener declared above is initialized first, since property initializers run in
     * declaration order; moving this adapter above it would register null. Load-more requests the
     * next page without the refresh flag.
     */
    private val orderListAdapter = OrderListAdapter().apply {
        loadMoreModule?.run {
            isEnableLoadMore = true
            setOnLoadMoreListener { viewModel.orderList(AccountManager.token) }
        }
        setOnItemClickListener { _, _, position ->
            OrderDetailActivity.open(
                requireActivity(),
                data[position].id,
                data[position].orderSignNumber
            )
        }
        setOnItemChildClickListener(listener)
    }

    private fun showPayPopup(submitEntity: OrderSubmitEntity) {
        payTypePopupWindow.setData(submitEntity)
        payTypePopupWindow.showPopupWindow()
    }

    /**
     * Lazy, so requireContext runs only on first use, after the fragment is attached. The popup
     * hands back the uiPosition and orderId that were set through setData.
     */
    private val receivePopupWindow by lazy {
        OrderReceivePopupWindow(requireContext(), { uiPosition, orderId ->
            viewModel.receiveOrder(AccountManager.token, uiPosition, orderId)
        })
    }

    /**
     * The callback receives the chosen payType and the OrderSubmitEntity given in showPayPopup,
     * and forwards its orderId, orderSignNumber and uiPosition.
     */
    internal val payTypePopupWindow by lazy {
        PayTypePopupWindow(requireContext(), { payType, orderInfo ->
            viewModel.payOrder(
                AccountManager.token,
                orderInfo.orderId,
                orderInfo.orderSignNumber,
                payType,
                orderInfo.uiPosition
            )
        }) { false }
    }

    /**
     * The row is looked up by identity of content, not by position. Example: rows at 2 and 5 are
     * both pending. Deleting row 2 shifts the other to index 4, so the cancel reply with
     * uiPosition 5 takes the stored entity, indexOf returns 4, and the right row is patched. With
     * no stored entry, it falls back to whatever row is at the position now, and -1 means nothing
     * is changed.
     */
    private fun refreshItem(
        position: Int,
        pay: Boolean = false,
        receive: Boolean = false,
        cancel: Boolean = false,
        delete: Boolean = false
    ) {
        val index = (pendingRows.remove(position) ?: orderListAdapter.data.getOrNull(position))
            ?.let { orderListAdapter.data.indexOf(it) } ?: -1
        // Only the ALL tab keeps a changed order in place and patches its status fields. A
        // type-filtered tab, or any delete, removes the row because it no longer belongs to the
        // list.
        if (index >= 0 && viewModel.orderType == Type.ALL.type && !delete) {
            with(orderListAdapter.data[index]) {
                // Each action writes its own fixed status code; any other call keeps the current
                // value.
                this.orderStatus = when {
                    pay -> "1"
                    cancel -> "6"
                    receive -> "2"
                    else -> this.orderStatus
                }
                if (pay) this.payStatus = "1"
                if (receive) this.shippingStatus = "1"
                orderListAdapter.notifyItemChanged(index)
            }
        } else if (index >= 0) {
            // Removal shifts later positions; pending callbacks find their row again through
            // pendingRows.
            orderListAdapter.remove(index)
        }
        // The event names the tabs that must reload. Pay marks PAY and SEND, receive marks SEND,
        // RECEIVE and COMPLETE, and everything else marks ALL. Since ALL tabs match any event,
        // cancel and delete only flag ALL tabs.
        RxBus.post(
            OrderListRefreshEvent(
                when {
                    pay -> listOf(Type.PAY, Type.SEND)
                    receive -> listOf(Type.SEND, Type.RECEIVE, Type.COMPLETE)
                    else -> listOf(Type.ALL)
                }
            )
        )
    }

    companion object {
        /**
         * The argument key shared by newInstance and the reads in initViewModel.
         */
        private var TYPE = "type"
        fun newInstance(type: String): OrderListFragment {
            return OrderListFragment().apply {
                arguments = Bundle().apply {
                    this.putString(TYPE, type)
                }
            }
        }
    }

    /**
     * The layout is inflated without a parent, which is what the lint suppression covers, and the
     * window background is made transparent so that only the dialog layout shows.
     */
    @SuppressLint("InflateParams")
    private fun layDialog(
        title: String, content: Bitmap?
    ) {
        val popv = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_coupon_qr, null, false)
        Dialog(requireContext()).let {
            it.setContentView(popv)
            it.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val tvCouponCode = popv.findViewById<TextView>(R.id.tvCouponCode)
            val ivCouponQR = popv.findViewById<ImageView>(R.id.ivCouponQR)
            tvCouponCode.text = title
            // A null bitmap hides the image view and shows an error toast, but the dialog still
            // opens with the order number.
            if (content == null) {
                ivCouponQR.visibility = View.GONE
                toast("二维码生成错误")
            } else {
                ivCouponQR.visibility = View.VISIBLE
                ivCouponQR.setImageBitmap(content)
            }
            it.show()
        }
    }

    /**
     * Scoped to this fragment, so each tab instance gets its own OrderViewModel, orderType and
     * paging state.
     */
    override fun setViewModel(): OrderViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )[OrderViewModel::class.java]
}
