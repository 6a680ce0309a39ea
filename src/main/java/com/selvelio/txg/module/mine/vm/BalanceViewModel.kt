/*
 * Drives balance, recharge, withdrawal and account-binding requests through MineManager. Each
 * request posts its HttpResponse to its own LiveData and adds its subscription to dispose.
 * refreshBalance() can chain into balanceList(), which pages 20 rows at a time with the same
 * hasMore, loadMore and page scheme as the other list view models. Payment and WeChat results
 * arrive separately as RxBus events and are bridged into private LiveData returned by the two
 * subscribe methods.
 */
package com.selvelio.txg.module.mine.vm

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.module.home.entity.RechargeListResponse
import com.selvelio.txg.module.mine.entity.BalanceListResponse
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.mine.entity.WithdrawConfigResponse
import com.selvelio.txg.module.mine.model.MineManager
import com.selvelio.txg.module.order.entity.OrderPayResponse
import com.selvelio.txg.utils.PayResult
import com.selvelio.txg.utils.ThirdLoginEvent

import io.reactivex.android.schedulers.AndroidSchedulers

class BalanceViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()

    /**
     * Reachable from outside only as the return values of payResultSubscribe() and
     * weChatBindSubscribe().
     */
    private val payResultLiveData = MutableLiveData<PayResult>()
    private val weChatResultLiveData = MutableLiveData<ThirdLoginEvent>()

    val balanceListLiveData = MutableLiveData<HttpResponse<BalanceListResponse>>()
    val rechargeLiveData = MutableLiveData<HttpResponse<OrderPayResponse>>()
    val withdrawConfigLiveData = MutableLiveData<HttpResponse<WithdrawConfigResponse>>()
    val withdrawLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val balanceLiveData = MutableLiveData<HttpResponse<UserCenterResponse>>()
    val bindWeChatLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val bindAliPayLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val rechargeListLiveData = MutableLiveData<HttpResponse<RechargeListResponse>>()
    val recharge2LiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Page size for balanceList() and also the threshold for hasMore.
     */
    private var numb: Int = 20
    var page: Int = 1
        private set

    fun refreshBalance(loadLog: Boolean = false) {
        manager.userCenter(AccountManager.token, object : ViewModelSubscribeListener<UserCenterResponse>(balanceLiveData) {
            override fun onSuccess(resp: UserCenterResponse) {
                super.onSuccess(resp)
                // The log is reloaded from page 1 only after the balance has arrived and only when
                // loadLog is true, so the two responses post in that order.
                if (loadLog) {
                    balanceList(AccountManager.token, true)
                }
            }
        }).also {
            dispose.add(it)
        }
    }

    /**
     * Unlike most calls here, the token is a parameter and is not read from AccountManager.
     */
    fun balanceList(token: String, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<BalanceListResponse>(balanceListLiveData) {
            override fun onSuccess(resp: BalanceListResponse) {
                // For example, 20 rows gives hasMore true and 19 gives false. Because page++ runs
                // after the post, loadMore reflects the page just fetched.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) page = 1
        manager.balanceList(token, page, numb, listener).also {
            dispose.add(it)
        }
    }

    fun recharge(token: String, money: String, payType: String, shopId: String) {
        manager.recharge(token, money, payType, shopId,
            ViewModelSubscribeListener(rechargeLiveData)).also {
            dispose.add(it)
        }
    }

    fun withdrawConfig() {
        manager.withdrawConfig(AccountManager.token,
            ViewModelSubscribeListener(withdrawConfigLiveData)).also {
            dispose.add(it)
        }
    }

    fun withdraw(money: String, type: String, withdrawToken: String) {
        manager.withdraw(AccountManager.token, money, type, withdrawToken,
            ViewModelSubscribeListener(withdrawLiveData)).also {
            dispose.add(it)
        }
    }

    fun bindWeChat(code: String) {
        manager.bindWeChat(AccountManager.token, code,
            ViewModelSubscribeListener(bindWeChatLiveData)).also {
            dispose.add(it)
        }
    }

    fun bindAliPay(name: String, account: String) {
        manager.bindAliPay(AccountManager.token, name, account,
            ViewModelSubscribeListener(bindAliPayLiveData)).also {
            dispose.add(it)
        }
    }

    /**
     * Posts to the same withdrawConfigLiveData as withdrawConfig(), so an observer cannot tell
     * which of the two answered.
     */
    fun memberWithdrawConfig() {
        manager.memberWithdrawConfig(AccountManager.token,
            ViewModelSubscribeListener(withdrawConfigLiveData)).also {
            dispose.add(it)
        }
    }

    /**
     * Shares withdrawLiveData with withdraw() in the same way.
     */
    fun memberWithdraw(money: String, type: String, withdrawToken: String) {
        manager.memberWithdraw(AccountManager.token, money, type, withdrawToken,
            ViewModelSubscribeListener(withdrawLiveData)).also {
            dispose.add(it)
        }
    }

    /**
     * Each call adds a new RxBus subscription to dispose and returns the same LiveData. Calling it
     * twice sets the value twice for every PayResult.
     */
    @SuppressLint("CheckResult")
    fun payResultSubscribe(): MutableLiveData<PayResult> {
        RxBus.toObservable(PayResult::class.java)
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe({
                payResultLiveData.value = it
            }, {
                it.printStackTrace()
                // A stream error is turned into a failed PayResult, with an empty message when the
                // throwable has none.
                payResultLiveData.value = PayResult(false, it.message ?: "")
            }).also {
                dispose.add(it)
            }
        return payResultLiveData
    }

    @SuppressLint("CheckResult")
    fun weChatBindSubscribe(): MutableLiveData<ThirdLoginEvent> {
        RxBus.toObservable(ThirdLoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                weChatResultLiveData.value = it
            }, {
                // Errors are only printed here, and weChatResultLiveData is left unchanged.
                it.printStackTrace()
            }).also {
                dispose.add(it)
            }
        return weChatResultLiveData
    }

    /**
     * Neither this method nor getRecharge() passes a token to the manager.
     */
    fun getRechargeList() {
        manager.getRechargeList(ViewModelSubscribeListener(rechargeListLiveData)).also {
            dispose.add(it)
        }
    }

    fun getRecharge() {
        manager.getRecharge(ViewModelSubscribeListener(recharge2LiveData)).also {
            dispose.add(it)
        }
    }
}
