/*
 * Lets the user choose a refund type for one goods item of an order, and shows that item's image,
 * name, price and quantity. The starter passes the order and goods ids, and adds the group flag
 * only when it is true. initViewModel reads the flag and subscribes to the view model's
 * refund-goods data. initData copies the ids into the view model's entity and requests the goods,
 * passing the flag set by initViewModel. The two clickable options pass the same ids and flag to
 * OrderRefundSubmitActivity through its reBack or refund starter.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.order.vm.RefundViewModel
import com.selvelio.txg.utils.ImageUtils
import android.view.View
import kotlinx.android.synthetic.main.activity_order_choose.*

/**
 * 类描述：选择维权类型
 */
class OrderChooseTypeActivity : ViewModelActivity<RefundViewModel>() {

    companion object {
        private const val ORDER_ID = "orderId"
        private const val GOODS_ID = "goodsId"
        private const val ORDER_GROUP = "ORDER_GROUP"
        fun start(activity: Activity, orderId: Long, goodsId: Long, isGroup: Boolean = false) {
            val intent = Intent(activity, OrderChooseTypeActivity::class.java)
                    .putExtra(ORDER_ID, orderId)
                    .putExtra(GOODS_ID, goodsId)
            if (isGroup)
                intent.putExtra(ORDER_GROUP, isGroup)
            activity.startActivity(intent)
        }
    }

    // Set from the intent in initViewModel. initData and both click handlers read it, so a later
    // call sees false if initViewModel has not run yet.
    var isGroup = false;

    override fun getLayoutResId(): Int = R.layout.activity_order_choose

    override fun statusTitleBar(): View = titleOrderChoose

    override fun initData() {
        // A missing id reads as 0, and that 0 is sent to the view model unchanged.
        val orderId = intent.getLongExtra(ORDER_ID, 0)
        val goodsId = intent.getLongExtra(GOODS_ID, 0)
        viewModel.entity.orderId = orderId
        viewModel.entity.goodsId = goodsId
        viewModel.refundGoods(AccountManager.token, isGroup)
    }

    override fun initViewModel() {
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        viewModel.refundGoodsLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // If the response or its data is null, the goods views keep their layout defaults.
                it.response?.data?.apply {
                    ImageUtils.loadRoundCornerImage(this@OrderChooseTypeActivity, ivOrderGoods, image)
                    tvOrderGoodsName.text = goodsName
                    tvOrderGoodsPrice.text = SpanUtil.setMoneySymbol(goodsPrice)
                    // The quantity is shown with an "x" prefix, so a goodsNumber of 3 displays as
                    // "x3".
                    tvOrderGoodsNumber.text = "x${goodsNumber}"
                }
            }
        })
    }

    override fun initUI() {
        viewRefundAndGoods.setOnClickListener {
            // The ids are read again from the intent rather than from the view model's entity.
            // Both hold the same values, because initData copies them from the intent.
            OrderRefundSubmitActivity.reBack(
                    this
                    , intent.getLongExtra(ORDER_ID, 0)
                    , intent.getLongExtra(GOODS_ID, 0)
                    , isGroup)
        }
        viewRefund.setOnClickListener {
            OrderRefundSubmitActivity.refund(this
                    , intent.getLongExtra(ORDER_ID, 0)
                    , intent.getLongExtra(GOODS_ID, 0)
                    , isGroup)
        }
    }

    override fun setViewModel(): RefundViewModel {
        return ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
        ).get(RefundViewModel::class.java)
    }
}
