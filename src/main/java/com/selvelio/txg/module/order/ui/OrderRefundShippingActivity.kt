/*
 * Collects the courier company and tracking number for returning a refunded order item, then
 * submits them. open puts the order id and goods id into the Intent, adds the group flag only when
 * it is true, and starts the screen for a result. initData copies both ids onto the view model's
 * entity and asks for the item summary and the courier list. Picking a company in the popup stores
 * it in viewModel.deliveryEntity. The confirm button checks that entity and the number field
 * before submitDelivery, and a successful submit returns RESULT_OK and closes the screen.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.order.popup.ShippingCompanyPopupWindow
import com.selvelio.txg.module.order.vm.RefundViewModel
import com.selvelio.txg.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_refund_shipping.*

class OrderRefundShippingActivity : ViewModelActivity<RefundViewModel>() {

    private val layoutResId = R.layout.activity_refund_shipping

    // Built lazily on first use, after the activity exists to act as the popup's context. The
    // selection callback can refer to companyPopupWindow because it runs only later, once the lazy
    // value is set. A pick shows the name, stores the entity for the confirm check and submit,
    // then closes the popup.
    internal val companyPopupWindow: ShippingCompanyPopupWindow by lazy {
        ShippingCompanyPopupWindow(this) {
            tvRefundShippingCompany.text = it.name
            viewModel.deliveryEntity = it
            companyPopupWindow.dismiss()
        }
    }

    companion object {
        /**
         * Extra keys shared by open and by the readers in initData and initViewModel, so a write
         * and its read always use the same string.
         */
        private var ORDER_ID = "orderId"
        private var GOODS_ID = "goodsId"
        private var ORDER_GROUP = "ORDER_GROUP"

        fun open(
            activity: Activity,
            orderId: Long,
            goodsId: Long,
            requestCode: Int,
            isGroup: Boolean = false
        ) {
            val intent =
                Intent(activity, OrderRefundShippingActivity::class.java).putExtra(ORDER_ID, orderId)
                    .putExtra(GOODS_ID, goodsId)
            // Only true is stored. The reader's default is false, so an absent extra and a false
            // flag give the same result.
            if (isGroup)
                intent.putExtra(ORDER_GROUP, isGroup)
            // The caller gets RESULT_OK under this requestCode only after a successful submit.
            // Other exits leave the result unset.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun statusTitleBar(): View {
        return titleOrderRefundShipping
    }

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initUI() {
        viewRefundShipping.setOnClickListener {
            companyPopupWindow.showPopupWindow()
        }
        tvRefundShippingConfirm.setOnClickListener {
            // The checks run in order, so only the first missing input is toasted. With no company
            // and no number, only the company hint appears. isNullOrEmpty accepts whitespace, so a
            // number of " " passes and is submitted.
            when {
                viewModel.deliveryEntity == null -> {
                    toast(getString(R.string.refund_shipping_company_hint))
                }
                etRefundShippingNo.text.isNullOrEmpty() -> {
                    toast(getString(R.string.refund_shipping_no_hint))
                }
                else -> {
                    viewModel.submitDelivery(
                        AccountManager.token,
                        etRefundShippingNo.text.toString(),
                        isGroup
                    )
                }
            }
        }
    }

    override fun initData() {
        // Both ids fall back to 0L when the extra is absent, and that value is sent on as it is.
        viewModel.entity.orderId = intent.getLongExtra(ORDER_ID, 0L)
        viewModel.entity.goodsId = intent.getLongExtra(GOODS_ID, 0L)
        viewModel.refundGoods(AccountManager.token, isGroup)
        viewModel.deliveryList()
    }

    var isGroup: Boolean = false

    override fun initViewModel() {
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        // Only a success with a non-null response refills the popup list. Every other status
        // leaves the popup unchanged.
        viewModel.deliveryListLiveData.observe(this, {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { res -> companyPopupWindow.setData(res.data) }
                }
                else -> {

                }
            }
        })
        // handlerResponseStatus runs for every status. Only success shows the server message, or
        // the fallback text when there is none, then sets the result and finishes.
        viewModel.submitDeliveryListLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    toast(it.response?.msg ?: getString(R.string.submit_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> {

                }
            }

        })

        viewModel.refundGoodsLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.let { data ->
                        ImageUtils.loadRoundCornerImage(this, ivOrderGoods, data.image)
                        tvOrderGoodsName.text = data.goodsName
                        tvOrderGoodsPrice.text = SpanUtil.setMoneySymbol(data.goodsPrice)
                        // The quantity is shown with a leading x, so a goodsNumber of 3 reads
                        // "x3".
                        tvOrderGoodsNumber.text = "x${data.goodsNumber}"
                    }
                }
                else -> {

                }
            }

        })
    }

    // The provider is scoped to this activity, so the same RefundViewModel instance survives
    // configuration changes.
    override fun setViewModel(): RefundViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            RefundViewModel::class.java
        )
    }
}
