/*
 * Shows an order's shipping details: a header with the courier image, name and tracking number
 * above a list filled from the view model. start puts the order id into the Intent and adds the
 * group flag only when it is true. initUI attaches the adapter, the header built by
 * createHeaderView and an empty layout. initData requests orderShippingDetail with the id and
 * flag. The orderShippingLiveData observer fills the header, and the queryShippingLiveData
 * observer replaces the list's rows.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.OrderShippingAdapter
import com.selvelio.txg.module.order.vm.OrderViewModel
import com.selvelio.txg.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_order_shipping.*

class OrderShippingActivity : ViewModelActivity<OrderViewModel>() {

    private val layoutResId = R.layout.activity_order_shipping

    // headerWithEmptyEnable is set so the header can stay on screen while the empty layout is
    // shown.
    private val shippingAdapter = OrderShippingAdapter().apply {
        headerWithEmptyEnable = true
    }

    // Assigned only in createHeaderView. The success observer writes to them, so initUI must have
    // built the header before a success arrives, or access throws
    // UninitializedPropertyAccessException.
    private lateinit var ivShipping: ImageView
    private lateinit var tvShippingName: TextView
    private lateinit var tvShippingNo: TextView

    // Read from the intent in initViewModel. It stays false unless start was called with isGroup =
    // true.
    var isGroup: Boolean = false

    companion object {
        private var ORDER_ID = "orderId"
        private var ORDER_GROUP = "ORDER_GROUP"
        fun start(activity: Activity, orderId: Long, isGroup: Boolean = false) {
            val intent =
                Intent(activity, OrderShippingActivity::class.java).putExtra(ORDER_ID, orderId)
            // Only true is stored, and the reader defaults to false, so an absent extra means not
            // a group order.
            if (isGroup)
                intent.putExtra(ORDER_GROUP, isGroup)
            activity.startActivity(intent)
        }
    }

    override fun statusTitleBar(): View {
        return titleOrderShipping
    }

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initUI() {
        rvOrderShipping.layoutManager = LinearLayoutManager(this)
        rvOrderShipping.adapter = shippingAdapter
        shippingAdapter.setHeaderView(createHeaderView())
        shippingAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    private fun createHeaderView(): View {
        // Inflated without a parent. The adapter attaches this view as its header, and the three
        // fields keep references to its children for later updates.
        val view = layoutInflater.inflate(R.layout.item_shipping_detail, null)
        ivShipping = view.findViewById(R.id.ivShipping)
        tvShippingName = view.findViewById(R.id.tvShippingName)
        tvShippingNo = view.findViewById(R.id.tvShippingNo)
        return view
    }

    override fun initData() {
        // A missing extra becomes 0L and is still sent to the request.
        val orderId = intent.getLongExtra(ORDER_ID, 0L)
        viewModel.orderShippingDetail(AccountManager.token, orderId, isGroup)
    }

    override fun initViewModel() {
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        viewModel.orderShippingLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // The image is loaded only when it is non-null. The name and number labels are
                    // set on every successful response.
                    it.response?.data?.let { data ->
                        data.image?.let { image ->
                            ImageUtils.loadRoundCornerImage(this, ivShipping, image)
                        }
                        tvShippingName.text = "配送快递:${data.shippingName}"
                        tvShippingNo.text = "快递单号:${data.shippingNo}"
                    }

                }
                else -> {
                }
            }
        })
        viewModel.queryShippingLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // setNewData replaces all rows with res.data, and the empty layout shows under
                    // the header when the result has no rows.
                    it.response?.let { res ->
                        shippingAdapter.setNewData(res.data)
                    }
                }
                else -> {

                }
            }
        })
    }

    // The provider is scoped to this activity, so it returns the same OrderViewModel across
    // configuration changes.
    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            OrderViewModel::class.java
        )
    }
}
