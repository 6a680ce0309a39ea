/*
 * Collects a name and an account, asks BalanceViewModel to bind them, and on success returns the
 * account to the caller. A caller opens it through bind to get a result. initUI sends the request,
 * and initViewModel watches bindAliPayLiveData, finishing with RESULT_OK and the account in the
 * "data" extra.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.vm.BalanceViewModel

/**
 * 绑定支付宝帐号
 */
class BindAliPayActivity : ViewModelActivity<BalanceViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_bind_ali

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleBind)

    override fun initUI() {
        //确认
        findViewById<TextView>(R.id.btnBindConfirm).setOnClickListener {
            val bindName = findViewById<ClearEditText>(R.id.etBindName).text
            // Only empty input is rejected, so a name of spaces passes and is sent untrimmed.
            if (bindName.isNullOrEmpty()) {
                toast(getString(R.string.bind_name_input))
                return@setOnClickListener
            }
            val bindAccount = findViewById<ClearEditText>(R.id.etBindAccount).text
            if (bindAccount.isNullOrEmpty()) {
                toast(getString(R.string.bind_account_input))
                return@setOnClickListener
            }
            viewModel.bindAliPay(
                findViewById<ClearEditText>(R.id.etBindName).text.toString(),
                findViewById<ClearEditText>(R.id.etBindAccount).text.toString()
            )
        }
    }

    override fun initViewModel() {
        viewModel.bindAliPayLiveData.observe(this, Observer<HttpResponse<BaseResponse>> {
            // Called for every status, before the success check.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(it.response?.msg ?: getString(R.string.bind_success))
                // The account is read from the field again when the reply arrives, and it travels
                // on the intent that started this activity.
                intent.putExtra("data", findViewById<ClearEditText>(R.id.etBindAccount).text?.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Keyed to this activity, so the same BalanceViewModel and its LiveData survive configuration
     * changes.
     */
    override fun setViewModel(): BalanceViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(BalanceViewModel::class.java)
    }

    companion object {
        /**
         * The caller reads the bound account in onActivityResult for requestCode, as the "data"
         * string extra.
         */
        fun bind(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, BindAliPayActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
