/*
 * Builds the personal account screen: it wires the title bar, header, coupon, balance, QR and
 * order and service grids to other screens, then loads the user center through MineViewModel and
 * fills those views from the result. initViewModel subscribes to change streams that only raise
 * the refresh or refreshAll flags. onResume and onHiddenChanged consume those flags by
 * re-requesting userCenter, and the observer attached in initData renders the new response. Member
 * invitation runs as a loop: a tap requests the referrer, the reply opens either the referrer page
 * or the invite popup, and a successful binding requests the referrer again.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.WelfareActivity
import com.selvelio.txg.module.member.ui.MemberShareActivity
import com.selvelio.txg.module.mine.adapter.MineCateAdapter
import com.selvelio.txg.module.mine.adapter.MineOrderAdapter
import com.selvelio.txg.module.mine.adapter.MineServiceAdapter
import com.selvelio.txg.module.mine.entity.CateType
import com.selvelio.txg.module.mine.entity.MineOperationEntity
import com.selvelio.txg.module.mine.entity.OperationType
import com.selvelio.txg.module.mine.popup.InvitePopupWindow
import com.selvelio.txg.module.mine.vm.MineViewModel
import com.selvelio.txg.module.order.ui.AddressManagerActivity
import com.selvelio.txg.module.order.ui.OrderListActivity
import com.selvelio.txg.module.order.ui.Type
import com.selvelio.txg.module.order.ui.group.GroupOrderListActivity
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.QRCodeUtils

class MineFragment : ViewModelFragment<MineViewModel>() {
    private var maxScrollHeight = 0

    /**
     * Raised by balance, user info and some order status changes. It is consumed on the next
     * resume or unhide, which makes one userCenter call without the true argument and then clears
     * the flag.
     */
    private var refresh = false
    /**
     * Raised by account or member status changes. It wins over refresh: when both are set, one
     * userCenter call with true is made and both flags are cleared.
     */
    private var refreshAll = false

    override fun getLayoutResId(): Int = R.layout.fragment_mine

    /**
     * Only child clicks on the tvTitle view are handled, so taps elsewhere in an item do nothing.
     * The clicked item's CateType picks the destination.
     */
    private val cateAdapter =
        MineCateAdapter().apply {
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tvTitle) {
                    when (data[position].type) {
                        CateType.COLLECTION -> startActivity(Intent(requireContext(), CollectionActivity::class.java))   // 收藏
                        CateType.COUPON -> {    // 卡券
                            CouponActivity.all(requireActivity())
                        }
                        CateType.ADDRESS -> {   // 地址
                            AddressManagerActivity.open(requireActivity())
                        }
                        CateType.GROUP -> GroupOrderListActivity.open(requireActivity(), 0)    // 我的拼团
                        CateType.HISTORY -> startActivity(Intent(requireContext(), VisitLogActivity::class.java)) // 浏览记录
                        CateType.PUBLISH -> startActivity(Intent(requireContext(), PublishListActivity::class.java))   // 我的发布
                        // Opens sharing only when the latest user center response carries a
                        // shareUrl. Before that response arrives, or when it has none, the tap is
                        // ignored.
                        CateType.INVITE ->
                            viewModel.userLiveData.value?.response?.data?.shareUrl?.let { shareUrl ->
                                MemberShareActivity.open(requireActivity(), shareUrl)
                            }
                        CateType.SETTING -> startActivity(Intent(requireContext(), SettingActivity::class.java)) // 设置
                        // Does not navigate here. The referrer reply is handled in initViewModel,
                        // which opens either the referrer page or the invite popup.
                        CateType.MEMBER_INVITE -> viewModel.getReferrer()   // 会员邀请 or 我的推荐码
                        else -> {}
                    }
                }
            }
        }

    /**
     * The four status entries open OrderListActivity with indexes 1 to 4, while tvMineOrderAdd
     * uses index 0 for the full list.
     */
    private val orderAdapter =
        MineOrderAdapter().apply {
            setOnItemClickListener { _, _, position ->
                when (data[position].type) {
                    OperationType.UNPAID -> OrderListActivity.open(requireActivity(), 1)
                    OperationType.DELIVERED -> OrderListActivity.open(requireActivity(), 2)
                    OperationType.RECEIVED -> OrderListActivity.open(requireActivity(), 3)
                    OperationType.COMPLETED -> OrderListActivity.open(requireActivity(), 4)
                    OperationType.SALE -> startActivity(Intent(requireContext(), AfterSaleActivity::class.java))
                    else -> {}
                }
            }
        }

    /**
     * FOOTPRINT is the entry labelled as common questions in initData, so it opens ProblemActivity
     * rather than a history page.
     */
    private val serviceAdapter =
        MineServiceAdapter().apply {
            setOnItemClickListener { _, _, position ->
                when (data[position].type) {
                    OperationType.COLLECTION -> startActivity(Intent(requireContext(), CollectionActivity::class.java))
                    OperationType.ADDRESS -> AddressManagerActivity.open(requireActivity())
                    OperationType.FOOTPRINT -> ProblemActivity.open(requireActivity())
                    OperationType.CUSTOMER -> FeedbackActivity.open(requireActivity())
                    OperationType.WE -> WelfareActivity.aboutUs(
                        requireActivity(),
                        "关于我们"
                    )
                    else -> {}
                }
            }
        }

    /**
     * Lazy, so the popup is built on first use, when requireContext can succeed. Its callback
     * sends the value entered in the popup, together with the current token, to bindInvite.
     */
    private val invitePopupWindow by lazy {
        InvitePopupWindow(requireContext()) {
            viewModel.bindInvite(AccountManager.token, it)
        }
    }

    override fun setViewModel() = createViewModel<MineViewModel>()

    /**
     * Only attaches listeners and layout managers; the content shown in the views comes later from
     * initData's observer.
     */
    override fun initUI() {
        val titleBar = requireView().findViewById<TitleBar>(R.id.titleMine)
        titleBar.setFragmentStatusBar()
        titleBar.showLeft(false).setRightTextContent("设置")
        titleBar.setRightClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
        maxScrollHeight = ScreenUtil.getScreenWidth(requireContext())

        val rvMineOrder = requireView().findViewById<RecyclerView>(R.id.rvMineOrder)
        // Four columns match the four order entries built in initData, so they fill exactly one
        // row.
        val gridLayoutManager = GridLayoutManager(rvMineOrder.context, 4)
        gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
        rvMineOrder.layoutManager = gridLayoutManager
        rvMineOrder.adapter = orderAdapter

        val rvMineService = requireView().findViewById<RecyclerView>(R.id.rvMineService)
        // Five columns match the five service entries, so they also fit one row.
        val serviceLayoutManager = GridLayoutManager(rvMineService.context, 5)
        serviceLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
        rvMineService.layoutManager = serviceLayoutManager
        rvMineService.adapter = serviceAdapter

        // viewModel.userInfo is set only after a successful user center load, so taps made before
        // that are ignored.
        requireView().findViewById<ImageView>(R.id.ivMineHeader).setOnClickListener {
            if (viewModel.userInfo != null) {
                EditUserInfoActivity.start(requireActivity())
            }
        }

        // Delegates to the header click, so the same loaded-user rule applies to the name.
        requireView().findViewById<TextView>(R.id.tvMineName)?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.ivMineHeader)?.performClick()
        }

        requireView().findViewById<LinearLayout>(R.id.llCoupon).setOnClickListener {
            CouponActivity.all(requireActivity())
        }

        requireView().findViewById<LinearLayout>(R.id.llMineLinearLayout).setOnClickListener {
            BalanceOperationActivity.startRecharge(requireActivity())
        }

        requireView().findViewById<TextView>(R.id.tvMineOpenDiamond).setOnClickListener {
            DiamondActivity.open(requireActivity())
        }

        requireView().findViewById<TextView>(R.id.tvMineOrderAdd).setOnClickListener {
            OrderListActivity.open(requireActivity(), 0)
        }

        // Encodes the user's mobile number as a 700 by 700 pixel QR bitmap. A null title hides the
        // code text, and layDialog handles a null bitmap.
        requireView().findViewById<LinearLayout>(R.id.llMineQr).setOnClickListener {
            val userInfo = viewModel.userInfo
            userInfo?.let {
                layDialog(
                    null,
                    QRCodeUtils.createQRCodeBitmap(userInfo.mobile, 700, 700)
                )
            }
        }

        // Re-running initData sends the request again. Because an observer is already attached, no
        // second one is added, and that observer stops the refresh indicator.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshMine).setOnRefreshListener {
            initData()
        }
    }

    /**
     * The observer is attached only when the returned LiveData has none, so pull-to-refresh calls
     * do not stack duplicate observers on the same LiveData.
     */
    override fun initData() {
        viewModel.userCenter(AccountManager.token, true).let { liveData ->
            if (!liveData.hasObservers()) {
                liveData.observe(viewLifecycleOwner) { response ->
                    handlerResponseStatus(response.status, response.statusTip)
                    when (response.status) {
                        HttpResponseStatus.Status.SUCCESS -> {
                            // A success without data leaves every view as it was.
                            val result = response.response?.data ?: return@observe
                            // The list is rebuilt on each response with counts taken from the
                            // result. The completed entry carries no count.
                            val orders = mutableListOf(
                                MineOperationEntity(
                                    "待付款",
                                    R.drawable.ic_mine_order_unpaid,
                                    OperationType.UNPAID,
                                    result.waitPayCount
                                ),
                                MineOperationEntity(
                                    "待发货",
                                    R.drawable.ic_mine_order_delivered,
                                    OperationType.DELIVERED,
                                    result.waitSendCount
                                ),
                                MineOperationEntity(
                                    "待收货",
                                    R.drawable.ic_mine_order_received,
                                    OperationType.RECEIVED,
                                    result.waitReceiveCount
                                ),
                                MineOperationEntity(
                                    "已完成",
                                    R.drawable.ic_mine_order_completed,
                                    OperationType.COMPLETED
                                )
                            )
                            val services = mutableListOf(
                                MineOperationEntity(
                                    "我的收藏",
                                    R.drawable.ic_mine_service_collection,
                                    OperationType.COLLECTION
                                ),
                                MineOperationEntity(
                                    "收货地址",
                                    R.drawable.ic_mine_service_address,
                                    OperationType.ADDRESS
                                ),
                                MineOperationEntity(
                                    "常见问题",
                                    R.drawable.changjianwenti,
                                    OperationType.FOOTPRINT
                                ),
                                MineOperationEntity(
                                    "问题反馈",
                                    R.drawable.wentifankui,
                                    OperationType.CUSTOMER
                                ),
                                MineOperationEntity(
                                    "关于我们",
                                    R.drawable.ic_mine_service_we,
                                    OperationType.WE
                                )
                            )
                            // The profile, both grids and the end of the refresh are applied only
                            // when userInfo is present. Storing userInfo here is what unlocks the
                            // header and QR taps.
                            result.userInfo?.let {
                                viewModel.userInfo = it
                                ImageUtils.loadCircleImage(
                                    this@MineFragment,
                                    requireView().findViewById<ImageView>(R.id.ivMineHeader),
                                    it.avatar
                                )
                                requireView().findViewById<TextView>(R.id.tvMineName)?.text =
                                    it.nickname

                                // SpanUtil formats the money value for display in the balance
                                // view.
                                requireView().findViewById<TextView>(R.id.tvMineBalance)?.text =
                                    SpanUtil.setMoneySymbol(it.money)

                                orderAdapter.setNewData(orders)
                                serviceAdapter.setNewData(services)
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshMine)
                                    .finishRefresh()
                            }

                            // Written from every successful result, whether or not userInfo is
                            // present. couponListLiveData writes the same view with a list size,
                            // so whichever response arrives last is shown.
                            val tvCouponCuont = requireView().findViewById<TextView>(R.id.tvCouponCount)
                            tvCouponCuont.text = result.couponCount

                        }
                        // Passing false ends the pull-to-refresh animation as a failed refresh.
                        HttpResponseStatus.Status.FAILURE -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshMine)
                                .finishRefresh(false)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Hide and show transactions do not call onResume, so the flag check is repeated here. Being
     * hidden does nothing, and the flags wait until the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Example: after an account change and a balance change, both flags are set, so one call
        // with true is made and both flags are cleared.
        if (!hidden && refreshAll) {
            viewModel.userCenter(AccountManager.token,true)
            refresh = false
            refreshAll = false
        } else if (!hidden && refresh) {
            viewModel.userCenter(AccountManager.token)
            refresh = false
        }
    }

    /**
     * Mirrors onHiddenChanged for the case where the fragment returns from another activity.
     */
    override fun onResume() {
        super.onResume()
        if (refreshAll) {
            viewModel.userCenter(AccountManager.token,true)
            refresh = false
            refreshAll = false
        } else if (refresh) {
            viewModel.userCenter(AccountManager.token)
            refresh = false
        }
    }

    /**
     * These subscriptions never request data themselves. They only mark that a reload is due, so
     * reloads happen once, when the screen is next visible.
     */
    override fun initViewModel() {
        viewModel.balanceChangeSubscribe().observe(viewLifecycleOwner) {
            refresh = true
        }
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner) {
            refreshAll = true
        }
        viewModel.userInfoChangeSubscribe().observe(viewLifecycleOwner){
            refresh = true
        }
        viewModel.memberStatusChangeSubscribe().observe(viewLifecycleOwner) {
            refreshAll = true
        }
        viewModel.orderListStatusSubscribe().observe(viewLifecycleOwner) {
            // Only payment, shipping and receipt changes set the flag, because those are the
            // states whose counts this screen shows. Any other refresh type is ignored.
            if (it.refreshType.any { type -> type == Type.PAY || type == Type.SEND || type == Type.RECEIVE }) {
                refresh = true
            }
        }
        // The referrer page opens only when a parent exists and its info is present. In every
        // other successful case the popup is shown so a code can be entered.
        viewModel.referrerLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let {
                    if (it.exist_parent == true && it.parent_info != null){
                        ReferrerActivity.start(requireActivity(), it.parent_info)
                    } else {
                        invitePopupWindow.showPopupWindow()
                    }
                }
            }
        }
        // After a successful binding, the popup is closed and the referrer is requested again, so
        // the reply now leads to the referrer page.
        viewModel.bindInviteLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                invitePopupWindow.dismiss()
                toast("绑定成功!")
                // 再绑定完成后, 重新显示
                viewModel.getReferrer()
            }
        }
        // The coupon count shown is the size of the returned list. A failure prints the exception
        // and shows its status text.
        viewModel.couponListLiveData.observe(viewLifecycleOwner){
            when (it.status){
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        val tvCouponCuont = requireView().findViewById<TextView>(R.id.tvCouponCount)
                        tvCouponCuont.text = data.size.toString()
                        Log.e("TAG", "=====${data.size}" )
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                }
                else -> {}
            }
        }
    }

    /**
     * Values below 0 or above 99 become "99"; for example, 150 gives "99", -1 gives "99" and 42
     * gives "42".
     */
    private fun returnUICount(realCount: Int): String {
        return if (realCount < 0 || 99 < realCount) {
            "99"
        } else {
            realCount.toString()
        }
    }

    /**
     * Inflates the coupon QR layout with a transparent window background, so only the layout's own
     * shapes are visible.
     */
    private fun layDialog(title: String?, content: Bitmap?) {
        val dialogView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_coupon_qr, null, false)
        val qrDialog = Dialog(requireContext())
        qrDialog.setContentView(dialogView)
        qrDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val tvCouponCode = dialogView.findViewById<TextView>(R.id.tvCouponCode)
        val ivCouponQR = dialogView.findViewById<ImageView>(R.id.ivCouponQR)
        // A null title hides the code text rather than showing an empty line.
        if (title == null) {
            tvCouponCode.visibility = View.GONE
        } else {
            tvCouponCode.text = title
        }
        // A null bitmap hides the image and shows an error toast, yet the dialog is still
        // displayed.
        if (content == null) {
            ivCouponQR.visibility = View.GONE
            toast("二维码生成错误")
        } else {
            ivCouponQR.visibility = View.VISIBLE
            ivCouponQR.setImageBitmap(content)
        }
        qrDialog.show()
    }
}
