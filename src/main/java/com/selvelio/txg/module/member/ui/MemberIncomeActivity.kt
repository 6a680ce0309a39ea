/*
 * Requests rebate statistics when the screen starts and shows them as a vertical list with custom
 * dividers. The observer flattens the four optional periods (today, yesterday, month, lastMonth)
 * into a list in that fixed order and hands it to the adapter. An empty-data layout is registered
 * on the adapter during initUI.
 */
package com.selvelio.txg.module.member.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.member.adapter.MemberIncomeAdapter
import com.selvelio.txg.module.member.entity.RebateStatisticsEntity
import com.selvelio.txg.module.member.vm.MemberListViewModel

class MemberIncomeActivity : ViewModelActivity<MemberListViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_member_income

    /**
     * Created together with the activity so it exists before initUI attaches it and before any
     * observer result arrives.
     */
    private val incomeAdapter = MemberIncomeAdapter()

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleIncome)

    override fun initUI() {
        val rvIncome = findViewById<RecyclerView>(R.id.rvIncome)
        rvIncome.layoutManager = LinearLayoutManager(this@MemberIncomeActivity)
        rvIncome.adapter = incomeAdapter
        val itemDecoration = DividerItemDecoration(this@MemberIncomeActivity, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be resolved, the decoration keeps its default divider rather than
        // failing.
        ContextCompat.getDrawable(this@MemberIncomeActivity, R.drawable.divider_vertical_1)?.let {
            itemDecoration.setDrawable(it)
        }
        rvIncome.addItemDecoration(itemDecoration)
        incomeAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    override fun initData() {
        viewModel.rebateStatistics()
    }

    override fun initViewModel() {
        viewModel.rebateStatisticsLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Null periods are skipped, not shown as blank rows. For example, with yesterday
                // and lastMonth null the list becomes [today, month]. If all four are null, an
                // empty list replaces the earlier rows.
                it.response?.data?.let { data ->
                    val list = mutableListOf<RebateStatisticsEntity>()
                    data.today?.let { today ->
                        list.add(today)
                    }
                    data.yesterday?.let { yesterday ->
                        list.add(yesterday)
                    }
                    data.month?.let { month ->
                        list.add(month)
                    }
                    data.lastMonth?.let { lastMonth ->
                        list.add(lastMonth)
                    }
                    incomeAdapter.setNewData(list)
                }
            }
        })
    }

    override fun setViewModel(): MemberListViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        // Scoped to this activity, so the statistics are not shared with other screens.
        return ViewModelProvider(this, factory).get(MemberListViewModel::class.java)
    }

}
