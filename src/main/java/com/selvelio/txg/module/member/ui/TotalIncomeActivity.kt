/*
 * Shows an income summary. initData asks MemberCardViewModel for the totals, and the observer
 * registered in initViewModel writes three amounts into labels formatted by
 * SpanUtil.setMoneySymbol.
 */
package com.selvelio.txg.module.member.ui

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.member.vm.MemberCardViewModel

class TotalIncomeActivity : ViewModelActivity<MemberCardViewModel>() {
    private val layoutResId = R.layout.activity_member_total_income

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleTotalIncome)

    override fun getLayoutResId() = layoutResId

    override fun initViewModel() {
        viewModel.totalIncomeLiveData.observe(this, Observer {
            // Every status is passed to the base handler with its tip before the success branch
            // runs.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.apply {
                    // A missing response or missing data leaves the labels unchanged.
                    data?.apply {
                        findViewById<TextView>(R.id.tvTotalIncome).text =
                            SpanUtil.setMoneySymbol(total)
                        findViewById<TextView>(R.id.tvIncomeCanWithdraw).text =
                            SpanUtil.setMoneySymbol(withdraw.toString())
                        findViewById<TextView>(R.id.tvIncomeNotWithdraw).text =
                            SpanUtil.setMoneySymbol(willGain.toString())
                    }
                }
            }
        })
    }

    override fun initData() {
        // This only starts the request. The result arrives through totalIncomeLiveData, which is
        // observed in initViewModel.
        viewModel.totalIncome()
    }

    override fun setViewModel(): MemberCardViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MemberCardViewModel::class.java)
    }
}
