/*
 * Shows a paged withdrawal history filtered by a chosen month. The launch intent's type extra
 * fixes the mode: user mode calls withdrawList, and any other value, including a missing extra,
 * calls memberWithdrawList. initUI builds the list, its refresh and load-more hooks and a date
 * header, and initData sets the current month, which starts the first load. Each load passes true
 * to restart or false to continue, and the observer on withdrawListLiveData then replaces or
 * appends adapter data and stops the matching indicator.
 */
package com.selvelio.txg.module.member.ui

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.WithdrawListAdapter
import com.selvelio.txg.module.mine.vm.MineViewModel
import java.text.SimpleDateFormat
import java.util.Date

class MemberWithdrawListActivity : ViewModelActivity<MineViewModel>() {
    private val layoutResId = R.layout.activity_list

    override fun getLayoutResId() = layoutResId

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleBar)

    private val itemAdapter: WithdrawListAdapter = WithdrawListAdapter()
    /**
     * Sent to the view model as the month filter: four-digit year, a hyphen, then a two-digit
     * month.
     */
    private val datePatten = SimpleDateFormat("yyyy-MM")
    /**
     * The same month is rendered for the header label with Chinese year and month suffixes.
     */
    private val dateStrPatten = SimpleDateFormat("yyyy年MM月")
    private lateinit var tvDate: TextView

    /**
     * Built lazily because it needs the activity context. The listener can refer to datePicker
     * because it only runs after the picker exists. The type array turns on only the year and
     * month columns, so each pick yields a month, and setDate then reloads the list from the
     * start.
     */
    private val datePicker: TimePickerView by lazy {
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            datePicker.dismiss()
            setDate(date)
        }).setType(booleanArrayOf(true, true, false, false, false, false))
            .setTitleText(getString(R.string.date_hint)).build()
    }

    override fun initUI() {
        val layout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Load-more passes false so the view model continues from its current page instead of
        // restarting.
        layout.setOnLoadMoreListener {
            if (intent.getStringExtra(EXTRA_TYPE) == TYPE_USER) {
                viewModel.withdrawList(false)
            } else {
                viewModel.memberWithdrawList(false)
            }
        }
        layout.setOnRefreshListener {
            if (intent.getStringExtra(EXTRA_TYPE) == TYPE_USER) {
                viewModel.withdrawList(true)
            } else {
                viewModel.memberWithdrawList(true)
            }
        }
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(rvList.context)
        rvList.adapter = itemAdapter

        // The month selector is an adapter header, so it scrolls together with the list rows.
        val headerView = layoutInflater.inflate(R.layout.item_select_date, null)
        tvDate = headerView.findViewById(R.id.tvDate)
        tvDate.setOnClickListener { datePicker.show() }
        itemAdapter.setHeaderView(headerView)
    }

    override fun initData() {
        findViewById<TitleBar>(R.id.titleBar).setTitleTextContent(getString(R.string.withdraw_history))
        // initUI must run first, because setDate writes tvDate. This call also triggers the
        // initial load.
        setDate(Date())
    }

    override fun initViewModel() {
        viewModel.withdrawListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        //刷新完成
                        if (!loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            //是否有下一页
                            if (hasMore) {
                                itemAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                itemAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        if (loadMore) {
                            itemAdapter.addData(data)
                        } else {
                            // A first page replaces everything, copied into a mutable list. Later
                            // pages are appended.
                            itemAdapter.setNewData(data.toMutableList())
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    //加载更多失败
                    if (viewModel.page > 1) {
                        itemAdapter.loadMoreModule?.loadMoreFail()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0, false, false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Stores the month filter, updates the header label and restarts the list for the current
     * mode. Called on launch and on every pick.
     */
    fun setDate(date: Date) {
        this.viewModel.date = datePatten.format(date)
        tvDate.text = dateStrPatten.format(date)
        if (intent.getStringExtra(EXTRA_TYPE) == TYPE_USER) {
            viewModel.withdrawList(true)
        } else {
            viewModel.memberWithdrawList(true)
        }
    }

    override fun setViewModel(): MineViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(MineViewModel::class.java)
    }

    companion object {
        private const val EXTRA_TYPE = "type"
        private const val TYPE_MEMBER = "member"
        private const val TYPE_USER = "user"
        /**
         * Both launchers combine CLEAR_TOP and SINGLE_TOP. An instance already in the task is
         * brought forward and the activities above it are cleared, rather than a second copy being
         * stacked.
         */
        fun member(activity: Activity) {
            activity.startActivity(
                Intent(activity, MemberWithdrawListActivity::class.java)
                    .putExtra(EXTRA_TYPE, TYPE_MEMBER)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        fun user(activity: Activity) {
            activity.startActivity(
                Intent(activity, MemberWithdrawListActivity::class.java)
                    .putExtra(EXTRA_TYPE, TYPE_USER)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }
}
