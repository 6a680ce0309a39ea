/*
 * Shows one refund's details and lets the user cancel the refund or open the return-shipping
 * screen. open() passes the refund, order and goods ids, plus an optional group flag, as extras.
 * initViewModel reads the flag and subscribes to the detail and undo results. initData copies the
 * ids into viewModel.entity and requests the detail with AccountManager.token. initData passes
 * isGroup along, so the group flag only reaches that first request if initViewModel has already
 * run. A successful undo sets RESULT_OK and closes the page, and an OK result from the shipping
 * screen reloads the detail.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.OrderDetailInfoAdapter
import com.selvelio.txg.module.order.adapter.OrderRefundAdapter
import com.selvelio.txg.module.order.vm.RefundViewModel
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.ImageUtils

/**
 * 退款详情页面
 */
class OrderRefundDetailActivity : ViewModelActivity<RefundViewModel>() {

    companion object {

        /**
         * Extra keys, which open() and the reads in initData and initViewModel must share.
         */
        private var ORDER_ID = "orderId"
        private var GOODS_ID = "goodsId"
        private var ORDER_GROUP = "ORDER_GROUP"

        private var REFUND_ID = "refundId"

        /**
         * The caller gets the outcome through requestCode, and RESULT_OK is set only after a
         * successful undo.
         */
        fun open(activity: Activity, refundId: Long, orderId: Long, goodsId: Long, requestCode: Int, isGroup: Boolean = false) {
            activity.startActivityForResult(Intent(activity, OrderRefundDetailActivity::class.java)
                .putExtra(ORDER_ID, orderId)
                .putExtra(GOODS_ID, goodsId)
                .putExtra(REFUND_ID, refundId)
                .apply {
                    // The group extra is added only when it is true, and the reader defaults to
                    // false, so a missing extra means not a group order.
                    if (isGroup) putExtra(ORDER_GROUP, isGroup)
                }, requestCode)
        }
    }
    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleRefundDetail)

    override fun getLayoutResId(): Int = R.layout.activity_order_refund_detail

    private val infoAdapter = OrderDetailInfoAdapter()

    /**
     * A picture click copies the adapter's current list into a new ArrayList and opens the viewer
     * at the clicked index, so the third picture opens at position 2.
     */
    private val pictureAdapter = OrderRefundAdapter().apply {
        setOnItemClickListener { _, _, position ->
            val list = arrayListOf<String>().apply { addAll(data) }
            WatcherActivity.open(this@OrderRefundDetailActivity, list, position)
        }
    }

    override fun initData() {
        // Any missing extra falls back to 0L.
        viewModel.entity.refundId = intent.getLongExtra(REFUND_ID, 0L)
        viewModel.entity.orderId = intent.getLongExtra(ORDER_ID, 0L)
        viewModel.entity.goodsId = intent.getLongExtra(GOODS_ID, 0L)
        viewModel.refundDetail(AccountManager.token, isGroup)
    }

    /**
     * The request code for OrderRefundShippingActivity, which onActivityResult matches to reload
     * the detail.
     */
    private val requestCodeShippingCode = 1919

    var isGroup = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, whatever their request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            requestCodeShippingCode -> viewModel.refundDetail(AccountManager.token, isGroup)
        }
    }

    override fun initViewModel() {
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        viewModel.refundUndoLiveData.observe(this) {
            // Every emission goes to handlerResponseStatus first, and only SUCCESS goes on to the
            // toast and finish.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status != HttpResponseStatus.Status.SUCCESS) return@observe
            // The server msg is shown when present, otherwise the local success string.
            toast(
                it.response?.msg ?: getString(R.string.refund_undo_success)
            )
            setResult(Activity.RESULT_OK)
            finish()
        }
        viewModel.refundDetailLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status != HttpResponseStatus.Status.SUCCESS) return@observe
            // A success with null data leaves all views as they were.
            val data = it.response?.data ?: return@observe

            data.goods?.let {
                ImageUtils.loadRoundCornerImage(this, findViewById<ImageView>(R.id.ivOrderGoods), it.image)
                findViewById<TextView>(R.id.tvOrderGoodsName).text = it.goodsName
                findViewById<TextView>(R.id.tvOrderGoodsPrice).text = SpanUtil.setMoneySymbol(it.goodsPrice)
                findViewById<TextView>(R.id.tvOrderGoodsNumber).text = "x" + it.goodsNumber
            }

            data.refundInfo?.let {
                // The info list is hidden when empty and shown otherwise, on every load.
                findViewById<RecyclerView>(R.id.rvOrderRefundInfo).visibility = if (it.info.isEmpty()) View.GONE else View.VISIBLE
                infoAdapter.setNewData(it.info)
                // The picture title and grid are only touched when there is at least one image.
                if (it.images.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvRefundPictureTitle).visibility = View.VISIBLE
                    pictureAdapter.setNewData(it.images)
                }
                //是否需要发货
                findViewById<TextView>(R.id.tvRefundSend).visibility = if (it.needSend) View.VISIBLE else View.GONE

                val tvStatus = findViewById<TextView>(R.id.tvOrderDetailStatus)
                val tvUndo = findViewById<TextView>(R.id.tvRefundUndo)

                // Codes 1, 2 and 3 keep the undo button visible, and 4, 5, -1 and -2 hide it. Any
                // other value, such as 0, shows refund_status_audit with undo visible.
                tvStatus.text = when (it.status) {
                    1 -> {
                        tvUndo.visibility = View.VISIBLE
                        getString(R.string.refund_status_pass)
                    }
                    2 -> {
                        tvUndo.visibility = View.VISIBLE
                        getString(R.string.refund_status_shop_send)
                    }
                    3 -> {
                        tvUndo.visibility = View.VISIBLE
                        getString(R.string.refund_status_receive)
                    }
                    4 -> {
                        tvUndo.visibility = View.GONE
                        getString(R.string.refund_status_change_success)
                    }
                    5 -> {
                        tvUndo.visibility = View.GONE
                        getString(R.string.refund_status_refund_success)
                    }
                    -1 -> {
                        tvUndo.visibility = View.GONE
                        getString(R.string.refund_status_deny)
                    }
                    -2 -> {
                        tvUndo.visibility = View.GONE
                        getString(R.string.refund_status_cancel)
                    }
                    else -> {
                        tvUndo.visibility = View.VISIBLE
                        getString(R.string.refund_status_audit)
                    }
                }
            }
        }
    }

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvRefundDetail).apply {
            hasFixedSize()
            // The refund pictures are laid out three per row.
            layoutManager = GridLayoutManager(this@OrderRefundDetailActivity, 3)
            adapter = pictureAdapter
        }

        findViewById<TextView>(R.id.tvRefundCustomer).setOnClickListener {
        }
        findViewById<TextView>(R.id.tvRefundUndo).setOnClickListener {
            // Undo only opens a confirmation, and the actual request is sent from the popup.
            refundConfirmPopupWindow.showPopupWindow()
        }
        findViewById<TextView>(R.id.tvRefundSend).setOnClickListener {
            // Passes the same ids and group flag, and the result comes back under
            // requestCodeShippingCode.
            OrderRefundShippingActivity.open(this, viewModel.entity.orderId, viewModel.entity.goodsId, requestCodeShippingCode, isGroup)
        }

        findViewById<RecyclerView>(R.id.rvOrderRefundInfo).apply {
            layoutManager = LinearLayoutManager(this@OrderRefundDetailActivity)
            adapter = infoAdapter
        }
    }

    /**
     * The ViewModel is scoped to this activity and built with the application-based factory.
     */
    override fun setViewModel(): RefundViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            RefundViewModel::class.java)
    }

    /**
     * Built lazily on the first undo click. Confirming sends refundUndo with the token and isGroup
     * and then dismisses the popup, and the result arrives through refundUndoLiveData.
     */
    private val refundConfirmPopupWindow: SimplePopupWindow by lazy {
        SimplePopupWindow(this).setTitle(getString(R.string.confirm_cancel_refund))
            .setContent(getString(R.string.confirm_cancel_refund_hint))
            .setConfirmCallback(object : OnItemClickListener {
                override fun onClick(popupWindow: SimplePopupWindow) {
                    viewModel.refundUndo(AccountManager.token, isGroup)
                    refundConfirmPopupWindow.dismiss()
                }
            })
    }
}
