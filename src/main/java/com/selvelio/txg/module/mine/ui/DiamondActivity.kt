/*
 * Screen for buying a diamond membership. It loads the user's card list, keeps the card whose
 * typeId is "1", and shows that card's extend options in a three-column grid. Picking an option
 * fills extendEntity and relabels the pay button. Confirming submits an order, and a successful
 * submit then requests payment. The payment response is handed to WeChat or Alipay, and the whole
 * chain is driven by the three LiveData observers registered in initViewModel.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.mine.adapter.DiamondMemberAdapter
import com.selvelio.txg.module.mine.entity.ExtendEntity
import com.selvelio.txg.module.mine.entity.UserCardEntity
import com.selvelio.txg.module.mine.vm.DiamondViewModel
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.utils.GridItemDecoration
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.WXPayEntity
import kotlinx.android.synthetic.main.activity_diamond_member.*

class DiamondActivity : ViewModelActivity<DiamondViewModel>() {

    override fun statusTitleBar(): View{
        return titleDiamond
    }

    override fun getLayoutResId() = R.layout.activity_diamond_member

    // Created lazily, on first use in initUI. The adapter calls this callback with an
    // ExtendEntity, which becomes the selected option; a price of 30 gives the label "立即支付30.00".
    private val diamondMemberAdapter: DiamondMemberAdapter by lazy {
        DiamondMemberAdapter(){
            extendEntity = it
            btnDiamondPayConfirm.text = "立即支付${it.price}.00"
        }
    }

    override fun initUI() {
        tvDiamondMember.run {
            val gridLayoutManager = GridLayoutManager(context, 3)
            // Caches span-index lookups for the grid layout.
            gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
            layoutManager = gridLayoutManager
            addItemDecoration(
                GridItemDecoration(
                    ScreenUtil.dip(this@DiamondActivity, 10),
                    ScreenUtil.dip(this@DiamondActivity, 10)
                )
            )
            adapter = diamondMemberAdapter
        }

        // WeChat starts selected. The two views act as an exclusive toggle, and whichever has
        // isSelected set becomes the payment method.
        viewWxPay.isSelected = true

        viewAliPay.setOnClickListener {
            viewAliPay.isSelected = true
            viewWxPay.isSelected = false
        }

        viewWxPay.setOnClickListener {
            viewAliPay.isSelected = false
            viewWxPay.isSelected = true
        }

        btnDiamondPayConfirm.setOnClickListener {
            // Nothing happens until the card list has produced a type "1" card and an option has
            // been picked from the adapter.
            if (userCardEntity != null && extendEntity != null) {
                // The order is built from the card id, the chosen option's validDate and the
                // application-wide shopId.
                viewModel.sumbit(
                    userCardEntity!!.id.toString(),
                    extendEntity!!.validDate,
                    CustomApplication.shopId.toString()
                )
            }
        }

        tvDiamondAgreement.setOnClickListener {
            RechargeActivity.openCZ(this, "会员协议", "https://shop.example/api/article/vip")
        }
    }

    override fun initData() {
        viewModel.getUserCardList()
    }

    override fun initViewModel() {
        viewModel.diamondResponse.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // If several cards have typeId "1", each one overwrites the previous, so the
                    // last card in the list is the one shown.
                    forEach {
                        // card type "1" is the diamond membership
                        if (it.typeId == "1") {
                            userCardEntity = it
                            tvDiamondExplain.text = it.explain
                            diamondMemberAdapter.setNewData(it.extend)
                        }
                    }
                }
            }
        })

        viewModel.submitOrderResponse.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // The payment method is read from the toggle when this response arrives, not
                    // when the button was tapped.
                    viewModel.pay(
                        orderSn,
                        if (viewAliPay.isSelected) OrderPayEntity.TYPE_ALIPAY else OrderPayEntity.TYPE_WECHAT
                    )
                }
            }
        })

        viewModel.payOrderResponse.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // For WeChat, payInfo is parsed from JSON into a WXPayEntity; for Alipay, the
                    // raw string is passed through. Any other payType is ignored.
                    if (payType == OrderPayEntity.TYPE_WECHAT) {
                        PayUtils.wxPay(this@DiamondActivity, Gson().fromJson(payInfo, WXPayEntity::class.java))
                    } else if (payType == OrderPayEntity.TYPE_ALIPAY) {
                        PayUtils.aliPay(this@DiamondActivity, payInfo, success=
                        {
                            this@DiamondActivity.toast(getString(R.string.pay_success))
                        },failed={
                            this@DiamondActivity.toast(it)
                        })
                    }
                }
            }
        })
    }

    override fun setViewModel() = generateViewModel<DiamondViewModel>()

    // Set by the card-list observer and read by the confirm button; it stays null until a matching
    // card arrives.
    var userCardEntity: UserCardEntity? = null

    // Set only through the adapter callback.
    var extendEntity: ExtendEntity? = null

    companion object {
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, DiamondActivity::class.java))
        }
    }
}
