/*
 * Runs the member withdrawal screen: it loads a withdrawal config through BalanceViewModel, shows
 * the bound Alipay and WeChat accounts, and lets the user enter an amount and choose a channel. On
 * every edit the amount field is trimmed to two decimals, capped at the available money, and used
 * to show the expected payout after the service ratio. Submitting checks the config's switch,
 * limits and account binding, asks for confirmation in a popup, and then calls memberWithdraw with
 * the config's token. Every click handler reads the last config held in withdrawConfigLiveData.
 * That config is reloaded after a withdrawal ends, after an Alipay bind returns data and after a
 * WeChat bind succeeds.
 */
package com.selvelio.txg.module.member.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BalanceChangeEvent
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.ui.BindAliPayActivity
import com.selvelio.txg.module.mine.vm.BalanceViewModel
import com.selvelio.txg.module.order.entity.OrderPayEntity
import com.selvelio.txg.module.order.ui.OnItemClickListener
import com.selvelio.txg.module.order.ui.SimplePopupWindow
import com.selvelio.txg.utils.TextWatcherWrapper
import com.selvelio.txg.utils.ThirdLoginUtils
import kotlinx.android.synthetic.main.activity_member_withdraw.*
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 会员提现页
 */
class MemberWithdrawActivity: ViewModelActivity<BalanceViewModel>() {

    /**
     * Request code for BindAliPayActivity; onActivityResult matches on it so that only a bind
     * result triggers a config reload.
     */
    private val requestCodeBind = 0x442

    private val layoutResId: Int = R.layout.activity_member_withdraw

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * The factory scopes the ViewModel to this activity, so its LiveData lives as long as the
     * screen's ViewModel store.
     */
    override fun setViewModel(): BalanceViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(BalanceViewModel::class.java)
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleBar)
    }

    override fun initUI() {
        titleBar.setRightClickListener{
            MemberWithdrawListActivity.member(this)
        }
        findViewById<ClearEditText>(R.id.etBalance).addTextChangedListener(
            TextWatcherWrapper {
                // The Editable is changed in place, so the field shows the trimmed or capped text
                // directly.
                if (!it.isNullOrEmpty()) {
                    // 小数点开头时补 0，小数最多保留两位
                    if (it.contains('.')) {
                        val index = it.indexOf('.')
                        if (index == 0) {
                            it.insert(0, "0")
                        } else if (index < it.lastIndex - 2) {
                            it.delete(index + 3, it.length)
                        }
                    }
                    // Until the config has loaded, the expected payout is not updated and no cap
                    // applies.
                    val response = viewModel.withdrawConfigLiveData.value?.response?.data
                    if (response != null) {
                        val money = BigDecimal(response.money)
                        // An amount above the available money is replaced by that money, and the
                        // caret is moved to the end of the new text. The expected text then shows
                        // the full money with no fee deducted.
                        if (BigDecimal(it.toString()) > money) { // 提现的钱大于可提现金额
                            it.replace(0, it.length, money.toPlainString())
                            etBalance.setSelection(etBalance.text?.length ?: 0)
                            tvBalanceExpect.text = getString(R.string.except_format, money.toPlainString())
                        } else {
                            val newMoney = calculateExceptWithdraw(it.toString(), response.serviceRatio)
                            tvBalanceExpect.text = getString(R.string.except_format, newMoney)
                        }
                    }
                } else {
                    tvBalanceExpect.text = getString(R.string.except_format, "0")
                }
            }
        )
        findViewById<TextView>(R.id.tvBindingAliPay).setOnClickListener { // 绑定支付宝
            val config = viewModel.withdrawConfigLiveData.value?.response?.data
            // Only opens the Alipay bind screen while the config says Alipay is unbound; an
            // account that is already bound ignores the tap.
            if (config != null && !config.isBindAliPay) {
                BindAliPayActivity.bind(this, requestCodeBind)
            }
        }
        findViewById<TextView>(R.id.tvBindingWeChat).setOnClickListener {
            val config = viewModel.withdrawConfigLiveData.value?.response?.data
            if (config != null && !config.isBindWeChat) {
                // The WeChat login result comes back through weChatBindSubscribe, which is
                // observed in initViewModel.
                ThirdLoginUtils.wxLogin(this@MemberWithdrawActivity)
            }
        }
        findViewById<LinearLayout>(R.id.viewAliPay).setOnClickListener {
            val config = viewModel.withdrawConfigLiveData.value?.response?.data
            if (config != null && !config.isBindWeChat) return@setOnClickListener
            viewAliPay.isSelected = true
            viewWxPay.isSelected = false
        }
        // Selecting WeChat is ignored while the loaded config says WeChat is unbound. Before any
        // config has loaded, the selection goes through.
        findViewById<LinearLayout>(R.id.viewWxPay).setOnClickListener {
            val config = viewModel.withdrawConfigLiveData.value?.response?.data
            if (config != null && !config.isBindWeChat) return@setOnClickListener
            viewAliPay.isSelected = false
            viewWxPay.isSelected = true
        }
        findViewById<TextView>(R.id.btnAddAddress).setOnClickListener {
            if (etBalance.text.isNullOrEmpty()) {
                toast(getString(R.string.money_invalid))
                return@setOnClickListener
            }
            // Checks run in order: withdrawal switch, minimum, maximum, then channel binding. A
            // limit of zero or below turns that check off; for example, with minWithdrawAmount
            // "10" an input of 5 shows the too-small toast.
            val config = viewModel.withdrawConfigLiveData.value?.response?.data
            if (config != null) {
                if (config.canWithdraw != "1") {
                    toast(getString(R.string.withdraw_close))
                    return@setOnClickListener
                }
                val money = BigDecimal(etBalance.text.toString())
                val miniWithdrawMoney = BigDecimal(config.minWithdrawAmount)
                if (miniWithdrawMoney > BigDecimal(0) && miniWithdrawMoney > money) {
                    toast(String.format(getString(R.string.withdraw_too_small), config.minWithdrawAmount))
                    return@setOnClickListener
                }
                val maxWithdrawMoney = BigDecimal(config.maxWithdrawAmount)
                if (maxWithdrawMoney > BigDecimal(0) && maxWithdrawMoney < money) {
                    toast(String.format(getString(R.string.withdraw_too_large), config.maxWithdrawAmount))
                    return@setOnClickListener
                }
                val viewAliPayConfig = viewModel.withdrawConfigLiveData.value?.response?.data
                // The selected channel must be bound; for example, Alipay selected with
                // isBindAliPay false stops here with the bind hint.
                val bindHint = viewAliPay.isSelected && viewAliPayConfig != null && !viewAliPayConfig.isBindAliPay ||
                        viewWxPay.isSelected && viewAliPayConfig != null && !viewAliPayConfig.isBindWeChat
                if (bindHint) {
                    toast(getString(R.string.bind_hint))
                    return@setOnClickListener
                }
                SimplePopupWindow(this).apply {
                    setTitle(getString(if (viewAliPay.isSelected) R.string.withdraw_ali_hint else R.string.withdraw_wx_hint))
                        .setContent(getString(if (viewAliPay.isSelected) R.string.withdraw_ali_hint_content else R.string.withdraw_wx_hint_content))
                        .setConfirmCallback(object : OnItemClickListener {
                            override fun onClick(popupWindow: SimplePopupWindow) {
                                // The amount, channel type and withdrawToken are captured when the
                                // button is tapped. Confirming sends them, and the result arrives
                                // in withdrawLiveData.
                                viewModel.memberWithdraw(
                                    money.toPlainString(),
                                    if (viewAliPay.isSelected) OrderPayEntity.TYPE_ALIPAY else OrderPayEntity.TYPE_WECHAT,
                                    config.withdrawToken)
                                popupWindow.dismiss()
                            }
                        }).showPopupWindow()
                }
            }
        }
    }

    override fun initData() {
        viewModel.memberWithdrawConfig()
        // Alipay is the default channel, so exactly one channel view is selected before any tap.
        viewAliPay.isSelected = true // 默认使用支付宝提现
        tvBalanceExpect.text = getString(R.string.except_format, "0")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeBind) {
            // Reloads the config only when the bind screen returns OK with a non-empty "data"
            // extra, so the bound account shows up.
            if (!data?.getStringExtra("data").isNullOrEmpty()) {
                viewModel.memberWithdrawConfig()
            }
        }
    }

    override fun initViewModel() {
        // A config whose canWithdraw is not "1" disables the amount field and the submit button.
        // Otherwise the hint shows the available money, and each bound channel shows its icon and
        // account name in the default text colour.
        viewModel.withdrawConfigLiveData.observe(this) { res ->
            handlerResponseStatus(res.status, res.statusTip)
            if (res.status == HttpResponseStatus.Status.SUCCESS) {
                res.response?.data?.let { config ->
                    if (config.canWithdraw != "1") {
                        etBalance.isEnabled = false
                        btnAddAddress.isEnabled = false
                        toast(getString(R.string.withdraw_close))
                    } else {
                        etBalance.hint = String.format(getString(R.string.member_withdraw_hint), config.money)
                        if (config.isBindAliPay) {
                            ivAliPay.visibility = View.VISIBLE
                            tvBindingAliPay.text = config.aliPayAccount
                            tvBindingAliPay.setTextColor(ContextCompat.getColor(this, R.color.colorDefaultText))
                        }
                        tvBindingAliPay.visibility = View.VISIBLE
                        if (config.isBindWeChat) {
                            ivWeChat.visibility = View.VISIBLE
                            tvBindingWeChat.text = config.weChatAccount
                            tvBindingWeChat.setTextColor(ContextCompat.getColor(this, R.color.colorDefaultText))
                        }
                        tvBindingWeChat.visibility = View.VISIBLE
                    }
                }
            }
        }
        viewModel.withdrawLiveData.observe(this) { res ->
            handlerResponseStatus(res.status, res.statusTip)
            if (res.status == HttpResponseStatus.Status.SUCCESS) {
                toast(res.response?.msg ?: getString(R.string.withdraw_success))
                viewModel.refreshBalance()
                RxBus.post(BalanceChangeEvent())
            }
            // Any status other than START, whether success or failure, reloads the config, which
            // brings a fresh withdrawToken and balance.
            if (res.status != HttpResponseStatus.Status.START) { // 请求结束，刷新提现信息
                viewModel.memberWithdrawConfig()
            }
        }
        // Second step of the WeChat bind: a successful login hands its code to bindWeChat, and a
        // successful bind then reloads the config.
        viewModel.weChatBindSubscribe().observe(this) {
            if (it.success) {
                viewModel.bindWeChat(it.code)
            }
        }
        viewModel.bindWeChatLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.memberWithdrawConfig()
            }
        }
    }

    /**
     * 计算预计到账收益
     * origin，需要提现的余额
     * ratio，手续费比率
     */
    private fun calculateExceptWithdraw(origin: String, ratio: String): String {
        // The ratio is read as a whole percent, so a value such as "0.5" makes toInt throw
        // NumberFormatException. For origin "100" and ratio "5", 95 / 100.0 is the double 0.95,
        // which is slightly below 0.95 in binary, so the product is 94.9999… and HALF_UP at scale
        // 2 gives "95.00".
        return (BigDecimal(origin)
            .multiply(BigDecimal((100 - ratio.toInt()) / 100.0))).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

}
