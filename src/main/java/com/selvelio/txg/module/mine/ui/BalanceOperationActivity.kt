/*
 * Runs one balance screen in two modes, recharge or withdraw. The mode is an int extra, read from
 * the launching intent each time it is needed. initUI sets up the amount grid, the two
 * payment-method toggles and the confirm button. initData sets titles and labels for the mode and
 * sends the first requests. initViewModel observes the view model's LiveData to show the balance,
 * start a WeChat or Alipay payment and reload the withdraw configuration. After a successful
 * payment or withdrawal it fetches the balance again and posts a BalanceChangeEvent on RxBus.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.selvelio.lib.base.BalanceChangeEvent
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.entity.ListEntity
import com.selvelio.txg.module.member.ui.MemberWithdrawListActivity
import com.selvelio.txg.module.mine.adapter.RechargeAmountAdapter
import com.selvelio.txg.module.mine.vm.BalanceViewModel
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.utils.GridItemDecoration
import com.selvelio.txg.utils.PayUtils
import com.selvelio.txg.utils.WXPayEntity
import kotlinx.android.synthetic.main.activity_balance_opration.*

class BalanceOperationActivity : ViewModelActivity<BalanceViewModel>() {
    // Request code checked in onActivityResult. A RESULT_OK result under this code with a
    // non-empty "data" string extra reloads the withdraw configuration.
    private val requestCodeBind = 1090
    // Amount option last picked in the grid. It stays null until the adapter's callback fires, and
    // while it is null the confirm button does nothing.
    var listEntity: ListEntity? = null
    // The adapter is created on first use in initUI. Its click callback stores the picked entry
    // into listEntity.
    private val rechargeAmountAdapter by lazy { RechargeAmountAdapter { listEntity=it} }

    companion object {
        /**
         * TYPE is the extra key. TYPE_RECHARGE (0) is also the default for every read, so an
         * intent without the extra opens in recharge mode.
         */
        private const val TYPE_RECHARGE = 0
        private var TYPE_WITHDRAW = 1
        private var TYPE = "type"
        /**
         * 进入充值界面
         */
        fun startRecharge(activity: Activity) {
            val intent = Intent(activity, BalanceOperationActivity::class.java)
                .putExtra(TYPE, TYPE_RECHARGE)
            activity.startActivity(intent)
        }

        /**
         * 进入提现界面
         */
        fun startWithdraw(activity: Activity) {
            val intent = Intent(activity, BalanceOperationActivity::class.java)
                .putExtra(TYPE, TYPE_WITHDRAW)
            activity.startActivity(intent)
        }
    }

    override fun statusTitleBar(): View {
        return titleBalanceOperation
    }

    override fun setViewModel(): BalanceViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(BalanceViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
      return R.layout.activity_balance_opration
    }

    override fun initUI() {
        // Three-column grid of amount options, with two 10 dp spacings converted to pixels by
        // ScreenUtil.
        val gridManager = GridLayoutManager(tvRechargeAmount.context, 3)
        gridManager.spanSizeLookup.isSpanIndexCacheEnabled = true
        tvRechargeAmount.layoutManager = gridManager
        tvRechargeAmount.addItemDecoration(
            GridItemDecoration(
                ScreenUtil.dip(this, 10), ScreenUtil.dip(this, 10)
            )
        )
        tvRechargeAmount.adapter = rechargeAmountAdapter
        // WeChat starts selected, so a recharge confirmed without touching the toggles pays by
        // WeChat.
        viewWxPay.isSelected=true
        viewAliPay.setOnClickListener {
            // In withdraw mode, Alipay can be picked unless the loaded config says it is not
            // bound. If the config has not arrived yet, the null check lets the selection switch
            // anyway.
            if (intent.getIntExtra(TYPE, TYPE_RECHARGE) == TYPE_WITHDRAW) {
                val response = viewModel.withdrawConfigLiveData.value?.response?.data
                //是否绑定支付宝
                if (response?.isBindAliPay?.not() == true) {
                    return@setOnClickListener
                }
            }
            viewAliPay.isSelected=true
            viewWxPay.isSelected=false
        }
        viewWxPay.setOnClickListener {
            // Same rule as the Alipay toggle: selection is blocked only when the config explicitly
            // reports WeChat as unbound.
            if (intent.getIntExtra(TYPE, TYPE_RECHARGE) == TYPE_WITHDRAW) {
                val response = viewModel.withdrawConfigLiveData.value?.response?.data
                //是否绑定微信
                if (response?.isBindWeChat?.not() == true) {
                    return@setOnClickListener
                }
            }
            viewAliPay.isSelected=false
            viewWxPay.isSelected=true
        }
        btnBalanceConfirm.setOnClickListener {
            // Only recharge mode acts on confirm. The price goes out as a string, together with
            // the token, the pay type of whichever toggle is selected, and the shop id.
            if (intent.getIntExtra(TYPE, TYPE_RECHARGE) == TYPE_RECHARGE) {
                val payPrice = listEntity?.payPrice ?: return@setOnClickListener
                viewModel.recharge(
                    AccountManager.token, payPrice.toString(),
                    if (viewAliPay.isSelected) OrderPayEntity.TYPE_ALIPAY else OrderPayEntity.TYPE_WECHAT,
                    CustomApplication.shopId.toString()
                )
            }
        }
        // Opens the recharge explanation article with a fixed title.
        tvRechargeShuoming.setOnClickListener {
            RechargeActivity.openCZ(this@BalanceOperationActivity,"充值说明","https://www.mall.example/api/article/recharge")
        }

    }

    override fun initData() {
        // The amount list is requested in both modes.
        viewModel.getRechargeList()
        val type = intent.getIntExtra(TYPE, TYPE_RECHARGE)
        titleBalanceOperation.setTitleTextContent(
            getString(if (type == TYPE_RECHARGE) R.string.balance_recharge else R.string.balance_withdraw_title)
        )
        // The right-hand title action appears only in withdraw mode, and there it opens the
        // withdraw history list.
        titleBalanceOperation.showRight(type == TYPE_WITHDRAW)
        if (type == TYPE_WITHDRAW) {
            //提现历史记录
            titleBalanceOperation.setRightTextContent(getString(R.string.withdraw_history))
                .setRightClickListener {
                    MemberWithdrawListActivity.user(this)
                }
        }
        tvBalanceAli.text =
            if (type == TYPE_RECHARGE) getString(R.string.ali_pay) else getString(R.string.ali_withdraw)
        tvBalanceWx.text =
            if (type == TYPE_RECHARGE) getString(R.string.wx_pay) else getString(R.string.wx_withdraw)
        // In recharge mode both payment icons are shown at once. In withdraw mode they stay as
        // laid out until withdrawConfigLiveData reports which accounts are bound.
        if (type == TYPE_WITHDRAW) {
            //获取提现配置
            viewModel.withdrawConfig()
        } else {
            ivAliPay.visibility = View.VISIBLE
            ivWeChat.visibility = View.VISIBLE
        }
        viewModel.refreshBalance()
    }
    override fun initViewModel() {
        // The balance text changes only on SUCCESS with a non-null userInfo. Every other status
        // goes only to handlerResponseStatus.
        viewModel.balanceLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.userInfo?.let { userInfo ->
                    tvBalanceAmount.text = SpanUtil.setMoneySymbol(userInfo.money)
                }
            }
        }
        // Payment results from payResultSubscribe: success shows a toast, refreshes the balance
        // and notifies other screens; failure shows payDesc.
        viewModel.payResultSubscribe().observe(this) {
            if (it.paySuccess) {
                toast(getString(R.string.pay_success))
                viewModel.refreshBalance()
                RxBus.post(BalanceChangeEvent())
            } else {
                toast(it.payDesc)
            }
        }
        viewModel.rechargeLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val data = it.response?.data
                if (data != null) {
                    // The server's payType picks the channel. TYPE_WECHAT parses payInfo as JSON
                    // into WXPayEntity. TYPE_ALIPAY passes payInfo as it is, with a success and a
                    // failure callback. Any other payType is ignored.
                    if (data.payType == OrderPayEntity.TYPE_WECHAT) {
                        PayUtils.wxPay(
                            this,
                            Gson().fromJson(data.payInfo, WXPayEntity::class.java)
                        )
                    } else {
                        if (data.payType == OrderPayEntity.TYPE_ALIPAY) {
                            PayUtils.aliPay(
                                this, data.payInfo,
                                {
                                    // The Alipay success callback repeats the payResultSubscribe
                                    // success path.
                                    toast(getString(R.string.pay_success))
                                    viewModel.refreshBalance()
                                    RxBus.post(BalanceChangeEvent())
                                },
                                { msg -> toast(msg) }
                            )
                        }
                    }
                }
            }
        }
        // Icons are only ever made visible here, never hidden, so an icon once shown stays after
        // later config reloads.
        viewModel.withdrawConfigLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val data = it.response?.data
                if (data?.isBindAliPay == true) {
                    ivAliPay.visibility = View.VISIBLE
                }
                if (data?.isBindWeChat == true) {
                    ivWeChat.visibility = View.VISIBLE
                }
            }
        }
        viewModel.withdrawLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // The server message is preferred, with a local fallback text.
                toast(it.response?.msg ?: getString(R.string.withdraw_success))
                viewModel.refreshBalance()
                RxBus.post(BalanceChangeEvent())
            }
            // The config is reloaded after any status other than START, on success or failure, so
            // the bind flags follow the latest server state.
            if (it.status != HttpResponseStatus.Status.START) {
                viewModel.withdrawConfig()
            }
        }
        // A successful WeChat authorization passes its code to bindWeChat. A successful bind then
        // reloads the config through bindWeChatLiveData.
        viewModel.weChatBindSubscribe().observe(this) {
            if (it.success) {
                viewModel.bindWeChat(it.code)
            }
        }
        viewModel.bindWeChatLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.withdrawConfig()
            }
        }
        viewModel.rechargeListLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
               // The grid is replaced with the server's recharge list. listEntity keeps any
               // earlier pick until the adapter reports a new one.
               rechargeAmountAdapter.setNewData(it.response?.data?.rechargeList)
            }
        }
        viewModel.recharge2LiveData.observe(this) {
            // Only the status handling happens for this response.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must match before the extra is checked.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeBind) {
            if (data?.getStringExtra("data")?.isNotEmpty() == true) {
                viewModel.withdrawConfig()
            }
        }
    }
}
