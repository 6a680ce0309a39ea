/*
 * Shows the user's balance amount and a paged list of balance records, with buttons to the
 * recharge and withdraw screens. initData asks BalanceViewModel to refresh with true. The amount
 * arrives on balanceLiveData and list pages on balanceListLiveData, and scrolling to the end
 * requests the next page through balanceList with the account token. A change reported by
 * balanceChangeSubscribe only sets a flag, and onResume reloads once when that flag is set.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.BalanceAdapter
import com.selvelio.txg.module.mine.vm.BalanceViewModel

class MineBalanceActivity : ViewModelActivity<BalanceViewModel>() {

    /**
     * The load-more lambda reads viewModel only when it fires, after the activity is set up, and
     * not while this field is being initialized.
     */
    private val detailAdapter: BalanceAdapter = BalanceAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener { viewModel.balanceList(AccountManager.token) }
    }
    /**
     * Set when a balance change is reported and cleared after the next reload in onResume, so each
     * report leads to one reload.
     */
    private var refresh: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_balance
    }

    override fun statusTitleBar(): View? {
        return findViewById(R.id.titleMineBalance)
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvBalanceRecharge).setOnClickListener { BalanceOperationActivity.startRecharge(this) }
        findViewById<TextView>(R.id.tvBalanceWithdraw).setOnClickListener { BalanceOperationActivity.startWithdraw(this) }
        findViewById<RecyclerView>(R.id.rvBalance).apply {
            layoutManager = LinearLayoutManager(this@MineBalanceActivity)
            adapter = detailAdapter
        }
        // The empty layout appears whenever the adapter holds no records.
        detailAdapter.setEmptyView(R.layout.layout_empty_data)
        findViewById<SmartRefreshLayout>(R.id.refreshBalance).setOnRefreshListener { initData() }
    }

    override fun initData() {
        viewModel.refreshBalance(true)
    }

    override fun onResume() {
        super.onResume()
        // LiveData delivers a pending change when this screen starts again, before onResume. So a
        // change posted while another screen was on top is seen here and reloads once.
        if (refresh) {
            initData()
            refresh = false
        }
    }

    override fun initViewModel() {
        viewModel.balanceChangeSubscribe().observe(this, Observer {
            refresh = true
        })
        viewModel.balanceLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response
                    ?.data?.userInfo
                    ?.run { findViewById<TextView>(R.id.tvBalanceAmount).text = SpanUtil.setMoneySymbol(this.money) }
            }
        })
        viewModel.balanceListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response
                        ?.run {
                            // loadMore and hasMore come from the response. A first page closes the
                            // refresh header. A later page either re-arms load-more or, when there
                            // are no more pages, shows the end state.
                            if (!loadMore) {
                                findViewById<SmartRefreshLayout>(R.id.refreshBalance).finishRefresh()
                            } else {
                                if (hasMore) {
                                    detailAdapter.loadMoreModule?.loadMoreComplete()
                                } else {
                                    detailAdapter.loadMoreModule?.loadMoreEnd()
                                }
                            }

                            // A later page is appended to the list. A first page, for example
                            // after pull to refresh, replaces the whole list.
                            if (loadMore) {
                                detailAdapter.addData(data)
                            } else {
                                detailAdapter.setNewData(data)
                            }
                        }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // viewModel.page decides how a failure is reported: above 1 means a load-more
                    // page failed, otherwise the refresh failed.
                    if (viewModel.page > 1) {
                        detailAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshBalance).finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
    }

    override fun setViewModel(): BalanceViewModel {
        // One BalanceViewModel per activity, kept across configuration changes.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            BalanceViewModel::class.java)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineBalanceActivity::class.java))
        }
    }
}
