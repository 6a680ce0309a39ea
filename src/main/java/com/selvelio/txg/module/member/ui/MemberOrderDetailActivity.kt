/*
 * Shows the detail of one member order, identified by an id passed in the launching intent. open
 * packs the id as a Long extra. initData requests the detail from MemberListViewModel, and the
 * shipping button hands the same id to OrderShippingActivity. The detail observer fills status,
 * consignee, goods, info rows and totals, and sets the shipping line to a placeholder. A second
 * observer on shippingLiveData overwrites that line with the first tracking entry when one
 * arrives.
 */
package com.selvelio.txg.module.member.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.vm.MemberListViewModel
import com.selvelio.txg.module.order.adapter.OrderDetailInfoAdapter
import com.selvelio.txg.module.order.ui.OrderShippingActivity
import com.selvelio.txg.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_member_detail.*

class MemberOrderDetailActivity : ViewModelActivity<MemberListViewModel>() {

    companion object {

        /**
         * Extra key shared by open, initData and the shipping button; a missing extra reads as 0L.
         */
        private var ORDER_ID = "orderId"

        fun open(activity: Activity, orderId: Long) {
            Intent(activity, MemberOrderDetailActivity::class.java).putExtra(ORDER_ID, orderId).apply {
                activity.startActivity(this)
            }
        }
    }

    private val infoAdapter = OrderDetailInfoAdapter()

    override fun statusTitleBar(): View = titleMemberDetail

    override fun getLayoutResId(): Int = R.layout.activity_member_detail

    override fun initUI() {
        rvOrderDetailInfo.layoutManager = LinearLayoutManager(this)
        rvOrderDetailInfo.adapter = infoAdapter
        // The id is read from the intent at click time rather than cached in a field.
        btnShipping.setOnClickListener { OrderShippingActivity.start(this, intent.getLongExtra(ORDER_ID, 0L)) }
    }

    override fun initData() {
        viewModel.memberOrderDetail(intent.getLongExtra(ORDER_ID, 0L))
    }

    override fun initViewModel() {
        viewModel.memberOrderDetailLiveData.observe(this) {
            // The base activity handles every status before the success-only binding below runs.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // Status "1" shows the wait icon after the status text and makes the shipping
                    // button visible. Any other value, null included, shows the non-delivery text
                    // and hides the button.
                    if (shippingStatus == "1") {
                        // setCompoundDrawablesRelative draws nothing without bounds, so they are
                        // set to the intrinsic size. If the drawable cannot be loaded, the second
                        // apply still runs with null and no icon is shown.
                        getDrawable(R.drawable.ic_order_status_wait_pay)?.apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }.apply {
                            tvOrderDetailStatus.setCompoundDrawablesRelative(null,null,this,null)
                        }
                        tvOrderDetailStatus.text = getString(R.string.member_send)
                        btnShipping.visibility = View.VISIBLE
                    } else {
                        tvOrderDetailStatus.text = getString(R.string.non_delivery)
                        btnShipping.visibility = View.GONE
                    }
                    // A placeholder is shown and the time is hidden until the shipping observer
                    // below has a tracking entry to show.
                    tvOrderDetailShipping.text = "暂无物流信息"
                    tvOrderDetailShippingTime.visibility = View.GONE
                    tvOrderDetailConsignee.text = consignee
                    tvOrderDetailMobile.text = mobile
                    tvOrderDetailAddress.text = fullAddress
                    tvOrderGoodsName.text = goodsName
                    // A null price falls back to "0.0" before the currency symbol is added; the
                    // order amount below does the same.
                    tvOrderGoodsPrice.text = SpanUtil.setMoneySymbol(goodsPrice ?: "0.0")
                    tvOrderGoodsNumber.text = "x${goodsNum}"
                    ImageUtils.loadRoundCornerImage(this@MemberOrderDetailActivity,  ivOrderGoods,image ?: "")
                    // replaceData swaps the whole list, so a repeated response does not duplicate
                    // the info rows.
                    infoAdapter.replaceData(orderInfo)
                    tvTotalCount.text = "共${goodsNum}件，合计"
                    tvTotalAmount.text = SpanUtil.setMoneySymbol(orderAmount ?: "0.0")
                }
            }
        }
        viewModel.shippingLiveData.observe(this) {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // A null or empty tracking list leaves the placeholder and keeps the time hidden.
                // Otherwise only the first entry's text and time are shown.
                if (!it.response?.data.isNullOrEmpty()) {
                    tvOrderDetailShipping.text = it.response?.data?.get(0)?.context
                    tvOrderDetailShippingTime.visibility = View.VISIBLE
                    tvOrderDetailShippingTime.text = it.response?.data?.get(0)?.finalTime
                }
            }
        }
    }

    override fun setViewModel(): MemberListViewModel {
        // Scoped to this activity, so the detail and shipping LiveData live as long as the
        // activity's view model store.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MemberListViewModel::class.java)
    }
}
