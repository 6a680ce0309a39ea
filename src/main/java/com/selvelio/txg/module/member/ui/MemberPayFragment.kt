/*
 * Collects a delivery address and a payment method for a membership purchase, then places the
 * order through a view model shared with the host activity. The product details shown come from
 * that view model's productUIEntity. The address comes either from the default-address request or
 * from the picker result, which is written back into the same live data. The order response
 * decides the path: when no payment is needed the purchase finishes at once, otherwise WeChat or
 * Alipay is started. Finishing posts a member status event, saves the member flag and sets
 * fragmentChangeLiveData.
 */
package com.selvelio.txg.module.member.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.selvelio.lib.base.BalanceChangeEvent
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.MemberStatusChangeEvent
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.DefaultAddressResponse
import com.selvelio.txg.module.member.vm.MemberCardViewModel
import com.selvelio.txg.module.order.entity.OrderAddressEntity
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.ui.AddressManagerActivity
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.WXPayEntity
import kotlinx.android.synthetic.main.fragment_member_pay.*

class MemberPayFragment: ViewModelFragment<MemberCardViewModel>() {

    private val layoutResId     =   R.layout.fragment_member_pay

    // Request code checked in onActivityResult to recognise the address picker's result.
    private val requestCodeAddress     =  1010

    override fun getLayoutResId(): Int {

        return layoutResId
    }

    override fun initUI() {
        viewAddress.setOnClickListener {
            AddressManagerActivity.selectAddress(this, requestCodeAddress)
        }
        // The three pay buttons act as a radio group: each click selects one and clears the other
        // two, so the submit handler sees at most one selected.
        btnBalancePay.setOnClickListener {
            btnBalancePay.isSelected = true
            btnAliPay.isSelected = false
            btnWxPay.isSelected = false
        }
        btnAliPay.setOnClickListener {
            btnBalancePay.isSelected = false
            btnAliPay.isSelected = true
            btnWxPay.isSelected = false
        }
        btnWxPay.setOnClickListener {
            btnBalancePay.isSelected = false
            btnAliPay.isSelected = false
            btnWxPay.isSelected = true
        }
        tvMemberPay.setOnClickListener {
            // Read from the live data's last value, so it stays null until the default address
            // loads successfully or a picked address is stored.
            val address = viewModel.defaultAddressLiveData.value?.response?.data
            if(address == null) {
                toast(getString(R.string.select_address))
                return@setOnClickListener
            }
            // WeChat is checked before Alipay, and balance is the fallback when neither is
            // selected, as in the initial state set in initData.
            val payType = when{
                btnWxPay.isSelected -> OrderPayEntity.TYPE_WECHAT
                btnAliPay.isSelected -> OrderPayEntity.TYPE_ALIPAY
                else -> OrderPayEntity.TYPE_BALANCE
            }
            viewModel.memberOrderPay(payType)
        }
    }

    override fun initData() {
        // Only starts the request; the address arrives through the observer registered in
        // initViewModel.
        viewModel.defaultAddress()
        tvMemberPay.text = getString(R.string.member_pay_hint,viewModel.productUIEntity?.productTotalAmount)
        // Preselects balance so a payment type is already chosen before any click.
        btnBalancePay.isSelected = true
        ImageUtils.loadRoundCornerImage(this,ivOrderGoods,viewModel.productUIEntity?.productImg ?: "")
        tvOrderGoodsName.text = viewModel.productUIEntity?.productName
        tvOrderGoodsPrice.text = SpanUtil.setMoneySymbol(viewModel.productUIEntity?.productPrice ?: "0.0")
        tvOrderGoodsNumber.text = "x${viewModel.productUIEntity?.productNumber ?: 0}"
        tvTotalAmount.text = getString(R.string.total_count,viewModel.productUIEntity?.productNumber ?: 0)
        tvShopTotalFreight.text = SpanUtil.setMoneySymbol(viewModel.productUIEntity?.productTotalAmount ?: "0.0")

    }

    override fun setViewModel(): MemberCardViewModel {
        val factory =   ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        // Scoped to requireActivity, so this fragment shares the instance, and thus
        // productUIEntity and fragmentChangeLiveData, with the host activity.
        return ViewModelProvider(requireActivity(),factory).get(MemberCardViewModel::class.java)

    }

    override fun initViewModel() {
        viewModel.defaultAddressLiveData.observe(this){
            handlerResponseStatus(
                it.status,
                it.statusTip
            )
            // Only SUCCESS refills the address views; any other status leaves the previously shown
            // address in place.
            when(it.status){
                HttpResponseStatus.Status.SUCCESS    ->{
                    fillAddress(it.response?.data)
                }
                else -> {}
            }
        }
        viewModel.payResult().observe(this){
            // Only a successful result finishes the purchase; otherwise its description is shown
            // as a toast.
            if(it.paySuccess){
                paySuccess()
            }else{
                toast(it.payDesc)
            }
        }
        viewModel.orderPayLiveData.observe(this){
            handlerResponseStatus(
                it.status,
                it.statusTip
            )

            when(it.status){
                HttpResponseStatus.Status.SUCCESS    ->{
                    it.response?.data?.run {
                        // isNeedPay false means the order was settled without an external payment,
                        // so a balance change is posted before finishing; otherwise payInfo goes
                        // to the SDK matching payType.
                        if(!isNeedPay){
                            RxBus.post(BalanceChangeEvent())
                            paySuccess()
                        }else if(payType == OrderPayEntity.TYPE_WECHAT){
                            // payInfo is parsed from JSON into WXPayEntity before the call; no
                            // completion is handled in this branch.
                            PayUtils.wxPay(requireContext(), Gson().fromJson(payInfo,WXPayEntity::class.java))
                        }else if(payType == OrderPayEntity.TYPE_ALIPAY){
                            // Alipay reports through two lambdas: the first finishes the purchase,
                            // the second shows the failure message.
                            PayUtils.aliPay(requireActivity(),payInfo,{
                                paySuccess()
                            },{
                                toast(it)
                            })
                        }
                    }
                }
                else -> {}
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match, so a cancelled picker keeps the current
        // address.
        if(resultCode == Activity.RESULT_OK && requestCode == requestCodeAddress){
            val address = data?.getSerializableExtra("data") as OrderAddressEntity
            // Stores the picked address as the current response so the pay check reads it, also
            // when the default address failed to load or has not arrived; the observer fills the
            // view.
            viewModel.defaultAddressLiveData.value = HttpResponse<DefaultAddressResponse>().apply {
                status = HttpResponseStatus.Status.SUCCESS
                response = DefaultAddressResponse(address)
            }
        }
    }

    // Posts the status event, saves the member flag, then sets fragmentChangeLiveData to true for
    // whoever observes it on the shared view model.
    private fun paySuccess(){
        RxBus.post(MemberStatusChangeEvent())
        AccountManager.saveMemberStatus(true)
        viewModel.fragmentChangeLiveData.value = true
    }

    // A null address hides the name and mobile fields and puts the select-address prompt in the
    // address line instead.
    private fun fillAddress(address: OrderAddressEntity?){
        if(address != null){
            tvOrderAddressName.visibility = View.VISIBLE
            tvOrderAddressName.text = address.consignee
            tvOrderAddressMobile.visibility = View.VISIBLE
            tvOrderAddressMobile.text = address.mobile
            tvOrderAddress.text = address.address
        }else{
            tvOrderAddressName.visibility = View.GONE
            tvOrderAddressMobile.visibility = View.GONE
            tvOrderAddress.text = getString(R.string.select_address)
        }
    }
}
