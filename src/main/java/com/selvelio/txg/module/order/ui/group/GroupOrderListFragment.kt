/*
 * Shows a paged, pull-to-refresh list of orders loaded through OrderViewModel.groupOrderList, and
 * sends taps on each row's buttons to detail, cancel, pay, confirm-receipt, shipping, share,
 * delete, evaluate and shop actions. Each action goes to the view model with the row position. The
 * LiveData observers in initViewModel then either patch that row through refreshItem or remove it,
 * and post an OrderListRefreshEvent. Refresh events that arrive while this fragment is hidden or
 * not resumed only set a flag, and onResume or onHiddenChanged reloads later. The type argument
 * set by newInstance decides whether a changed row stays in place or is removed.
 */
package com.selvelio.txg.module.order.ui.group

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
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
import com.selvelio.txg.module.order.entity.OrderListGoodsEntity
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.entity.OrderSubmitEntity
import com.selvelio.txg.module.order.popup.OrderReceivePopupWindow
import com.selvelio.txg.module.order.popup.PayTypePopupWindow
import com.selvelio.txg.module.order.ui.OrderDetailActivity
import com.selvelio.txg.module.order.ui.OrderEvaluatePublishActivity
import com.selvelio.txg.module.order.ui.OrderListRefreshEvent
import com.selvelio.txg.module.order.ui.OrderShippingActivity
import com.selvelio.txg.module.order.ui.Type
import com.selvelio.txg.module.order.vm.OrderViewModel
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.module.product.ui.ProductShareActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.ShareUtils
import com.selvelio.txg.utils.WXPayEntity
import kotlinx.android.synthetic.main.fragment_order_list.*

class GroupOrderListFragment :ViewModelFragment<OrderViewModel>() {

    // Only set while the fragment is hidden or not resumed, and cleared right after the reload in
    // onResume or onHiddenChanged, so each pending change causes one reload.
    private var refresh = false //用于与其他几个Fragment联动，包括支付成功、确认收货、取消订单等，其他几个Fragment的改变，也要对全部的列表发生变化

    override fun getLayoutResId(): Int = R.layout.fragment_order_list

    // Items that are not OrderListEntity are ignored by the safe cast. The adapter position is
    // passed to the view model so each result comes back with uiPosition and refreshItem can
    // update the same row.
    private val listener = OnItemChildClickListener{ adapter, view, position ->
        (adapter.data[position] as? OrderListEntity)?.let {data->
            when(view.id){
                R.id.rvOrderListGoods,R.id.tvOrderListRefund->{//退款申请或者查看进度，都是跳到详情界面去，然后在详情界面具体操作。
                    OrderDetailActivity.open(requireActivity(),data.id,true)
                }
                R.id.tvOrderListCancel->{//取消订单
                    viewModel.cancelOrder(AccountManager.token,data.id,position,true)
                }
                R.id.tvOrderListPay->{//支付
                    // A null totalAmount becomes 0.0. orderId and uiPosition are set after
                    // construction, and the pay popup callback reads them back when calling
                    // groupPayOrder.
                    showPayPopup(OrderSubmitEntity(data.totalAmount?.toDouble()?:0.0,data.orderSignNumber).also {
                        it.orderId = data.id
                        it.uiPosition = position
                    })
                }
                R.id.tvOrderListConfirm->{//确认收货
                    // The popup keeps the position and id until its confirm callback forwards them
                    // to receiveOrder.
                    receivePopupWindow.setData(position,data.id)
                    receivePopupWindow.showPopupWindow()
                }
                R.id.tvOrderListShipping ->{
                    OrderShippingActivity.start(requireActivity(),data.id,true)
                }
                R.id.tvOrderListShare->{
                    // Only the first goods entry supplies the share data. The fields are set
                    // before showPopupWindow because the share callback reads them back from the
                    // popup.
                    data.goods[0].let {goodsInfo->
                        sharePopupWindow.apply {
                            setQRcode(8)
                            productName = goodsInfo.goodsName
                            productPrice = goodsInfo.goodsPrice
                            productImage = arrayListOf(goodsInfo.image)
                            goodsId = goodsInfo.goodsId
                            shareUrl = data.share_url
                            showPopupWindow()
                        }
                    }
                }
                R.id.tvOrderListDelete->{
                    viewModel.deleteOrder(data.id,position,true)
                }
                R.id.tvOrderListEvaluate->{
                    OrderEvaluatePublishActivity.open(requireActivity(),data.id, data.goods,true)
                }
                R.id.ivOrderListShop,R.id.tvOrderListShopName -> {
                    data.shops?.let {
                        // The shop screen opens only for a positive shop id; a null shops value or
                        // a non-positive id does nothing.
                        if (it.id > 0) {
                            ShopActivity.open(requireContext(),it.shopName,it.id)
                        }
                    }
                }
            }
        }
    }

    override fun initViewModel() {
        // A missing argument falls back to the ALL type, which refreshItem checks to choose
        // between patching and removing a row.
        viewModel.orderType = arguments?.getString(TYPE) ?:Type.ALL.type

        // For a first-page result (loadMore false) the pull-refresh header is finished and the
        // list is replaced. For a next-page result, load-more is marked complete or ended by
        // hasMore, and the rows are appended. For example, a page returned with hasMore false
        // shows the load-more end state.
        viewModel.orderListLiveData.observe(viewLifecycleOwner, Observer { res ->
            when(res.status){
                HttpResponseStatus.Status.SUCCESS ->{
                    res.response?.let {
                        if (!it.loadMore){
                            refreshOrder.finishRefresh()
                        }else{
                            if (it.hasMore){
                                orderListAdapter.loadMoreModule?.loadMoreComplete()
                            }else{
                                orderListAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        if (it.loadMore){
                            orderListAdapter.addData(it.data)
                        }else{
                            orderListAdapter.setNewData(it.data.toMutableList())
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE ->{
                    res.exception?.printStackTrace()
                    toast(res.statusTip)
                    // The failure is assigned by viewModel.page: above 1 it is a failed load-more,
                    // otherwise the refresh header is finished as failed.
                    if (viewModel.page > 1){
                        orderListAdapter.loadMoreModule?.loadMoreFail()
                    }else{
                        refreshOrder.finishRefresh(false)
                    }
                }
            }
        })

        viewModel.orderCancelLiveData.observe(viewLifecycleOwner, Observer { res ->
            handlerResponseStatus(res.status,res.statusTip)
            if (res.status == HttpResponseStatus.Status.SUCCESS){
                res.response?.let {
                    toast(it.msg ?: getString(R.string.order_cancel_success))
                    refreshItem(it.uiPosition,cancel = true)

                }
            }
        })
        // When isNeedPay is false the order is already settled. The row is patched and
        // BalanceChangeEvent is posted. Otherwise payInfo is parsed as WeChat JSON or passed as-is
        // to Alipay, depending on payType; any other payType does nothing.
        viewModel.payOrderLiveData.observe(viewLifecycleOwner, Observer { res ->
            handlerResponseStatus(res.status,res.statusTip)
            if (res.status == HttpResponseStatus.Status.SUCCESS){
                res.response?.data?.let {
                    if (!it.isNeedPay){
                        toast(getString(R.string.pay_success))
                        payTypePopupWindow.dismiss()
                        refreshItem(it.uiPosition,pay = true)
                        RxBus.post(BalanceChangeEvent())
                    }else{
                        when(it.payType){
                            OrderPayEntity.TYPE_WECHAT ->{
                                val payInfo = Gson().fromJson<WXPayEntity>(it.payInfo,WXPayEntity::class.java)
                                // The position is handed to the WeChat call; this observer does
                                // not update the row afterwards.
                                PayUtils.wxPay(requireContext(),payInfo,it.uiPosition)
                            }
                            OrderPayEntity.TYPE_ALIPAY ->{
                                // On success the row is patched and the popup closed. On failure
                                // only the message is shown, so the popup stays open for another
                                // try.
                                PayUtils.aliPay(requireActivity(),it.payInfo,{
                                    toast(getString(R.string.pay_success))
                                    refreshItem(it.uiPosition,pay = true)
                                    payTypePopupWindow.dismiss()
                                },{msg ->
                                    toast(msg)
                                })
                            }
                        }
                    }
                }
            }
        })

        // The ALL fragment flags a reload for any event. A typed fragment flags one only when the
        // event's refreshType list contains its type. Either way this happens only while hidden or
        // not resumed. Example: refreshItem posts [ALL], so a paused ALL fragment sets refresh,
        // and a paused fragment of another type does not.
        viewModel.orderListStatusSubscribe().observe(this, Observer {
            val typeAll = arguments?.getString(TYPE) ==Type.ALL.type
            val typeAllRefresh = typeAll && (isHidden || !isResumed)
            val typeCurrentRefresh = it.refreshType.any { type -> type.type == arguments?.getString(TYPE) } && (isHidden || !isResumed)
            if (typeAllRefresh || typeCurrentRefresh){
                refresh = true
            }
        })
        // Patches the row and closes the pay popup when a result with paySuccess arrives.
        viewModel.payResult().observe(viewLifecycleOwner, Observer {
            if (it.paySuccess){
                toast(getString(R.string.pay_success))
                refreshItem(it.uiPosition,pay = true)
                payTypePopupWindow.dismiss()
            }
        })
        viewModel.receiveOrderLiveData.observe(viewLifecycleOwner, Observer { res->
            handlerResponseStatus(res.status,res.statusTip)
            if (res.status == HttpResponseStatus.Status.SUCCESS){
                res.response?.let {
                    toast(it.msg ?: getString(R.string.order_receive_success))
                    refreshItem(it.uiPosition,receive = true)
                }
            }
        })
        viewModel.deleteOrderLiveData.observe(viewLifecycleOwner, Observer {res->
            handlerResponseStatus(res.status,res.statusTip)
            if (res.status == HttpResponseStatus.Status.SUCCESS){
                res.response?.let {
                    toast(it.msg ?: getString(R.string.delete_success))
                    refreshItem(it.uiPosition,delete = true)
                }
            }
        })

    }

    override fun initUI() {

        rvOrderList.layoutManager = LinearLayoutManager(rvOrderList.context)
        rvOrderList.adapter = orderListAdapter
        orderListAdapter.setEmptyView(R.layout.layout_empty_data)
        // Pull-to-refresh reloads from the first page.
        refreshOrder.setOnRefreshListener {
            initData()
        }
    }

    // Reloads once when the fragment is shown again, but only if a change was flagged while it was
    // hidden.
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden){
            if (refresh){
                initData()
                refresh = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (refresh){
            initData()
            refresh = false
        }
    }

    override fun initData() {
        // Passes true, unlike the load-more listener, which omits the argument; the list observer
        // tells the two kinds of load apart by loadMore.
        viewModel.groupOrderList(AccountManager.token,true)
    }

    private fun showPayPopup(submitOrderEntity: OrderSubmitEntity){
        payTypePopupWindow.apply {
            setData(submitOrderEntity)
            showPopupWindow()
        }
    }
    // In the ALL list, any action other than delete rewrites the status fields in place. In a
    // typed list, or on delete, the row is removed. The flags are checked in the order pay,
    // cancel, receive. Pay sets orderStatus "1" and payStatus "1", cancel sets orderStatus "3",
    // and receive sets orderStatus "2" and shippingStatus "1".
    private fun refreshItem(position :Int, pay:Boolean = false, receive:Boolean = false, cancel:Boolean = false,delete:Boolean = false){
        if (viewModel.orderType == Type.ALL.type && !delete){
            orderListAdapter.data[position].orderStatus = when{
                pay ->{
                    "1"
                }
                cancel ->{
                    "3"
                }
                receive ->{
                    "2"
                }
                else->{
                    orderListAdapter.data[position].orderStatus
                }
            }
            if (pay){
                orderListAdapter.data[position].payStatus = "1"
            }
            if (receive){
                orderListAdapter.data[position].shippingStatus = "1"
            }
            orderListAdapter.notifyItemChanged(position)
        }else{
            orderListAdapter.remove(position)
        }
        // Because only Type.ALL is listed, sibling observers flag a reload only in an ALL fragment
        // that is hidden or paused.
        RxBus.post(OrderListRefreshEvent(listOf(Type.ALL)))
    }

    // The view model is scoped to this fragment, so each instance keeps its own orderType and
    // paging state.
    override fun setViewModel(): OrderViewModel =ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(OrderViewModel::class.java)


    // Forwards the chosen payType together with the entity's orderId, orderSignNumber and
    // uiPosition; the row position is returned in the pay result.
    private val payTypePopupWindow: PayTypePopupWindow by lazy { PayTypePopupWindow(requireContext(),{ payType,data ->
        viewModel.groupPayOrder(AccountManager.token,data.orderId,data.orderSignNumber,payType,data.uiPosition)
    },{false}) }

    private val receivePopupWindow:OrderReceivePopupWindow by lazy { OrderReceivePopupWindow(requireContext()) { UIPosition, orderId ->
            viewModel.receiveOrder(AccountManager.token,UIPosition, orderId,true)
    }}

    // Built when the fragment is constructed. Its load-more listener calls groupOrderList without
    // the true argument, and the list observer then handles the result as an appended page.
    private val orderListAdapter = OrderListAdapter(1).apply {
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.groupOrderList(AccountManager.token)
        }
        loadMoreModule?.isEnableLoadMore = true
        // Tapping the row body opens the order detail screen.
        setOnItemClickListener { adapter, view, position ->
            val ads =adapter.data[position]
            OrderDetailActivity.open(this@GroupOrderListFragment.requireActivity(),(ads as OrderListEntity).id,true)
        }
        setOnItemChildClickListener(listener)
    }

    // Type 1 and any other type share the URL; the other-type call adds a true flag. Type 2 opens
    // ProductShareActivity only when images exist and otherwise shows an empty-gallery message. A
    // null share text is replaced with an empty string.
    private val sharePopupWindow: ProductSharePopupWindow by lazy {
        ProductSharePopupWindow(requireContext()) { type ->
            when (type) {
                1 -> {
                    ShareUtils.shareUrl2Friends(requireContext(), ConfigManager.productShareContent ?: "", sharePopupWindow.productName, sharePopupWindow.productImage[0], sharePopupWindow.shareUrl)
                }
                2 -> {
                    if (sharePopupWindow.productImage.isNotEmpty()) {
                        ProductShareActivity.open(requireActivity(), sharePopupWindow.goodsId, sharePopupWindow.productImage.toTypedArray(), sharePopupWindow.productName, sharePopupWindow.productPrice)
                    } else {
                        toast(getString(R.string.empty_gallery))
                    }
                }
                else -> {
                    ShareUtils.shareUrl2Friends(requireContext(), ConfigManager.productShareContent ?: "", sharePopupWindow.productName, sharePopupWindow.productImage[0], sharePopupWindow.shareUrl, true)

                }
            }
        }
    }
    companion object {
        /**
         * Bundle key for the order type, read in initViewModel and in the refresh-event observer.
         */
        private var TYPE = "type"
        fun newInstance(type : String) :GroupOrderListFragment{
            val fragment = GroupOrderListFragment()
            val bundle = Bundle()
            bundle.putString(TYPE,type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
