/*
 * Browsing-history list with pull-to-refresh, paged loading and an edit mode for selecting and
 * deleting entries. initData asks MineViewModel for a fresh load, and the adapter's load-more
 * listener asks for the next page. Both results arrive through visitLogLiveData, where the
 * response's loadMore flag decides whether the list is replaced or appended to. Deleting sends the
 * adapter's selected ids; on success edit mode is turned off and the list reloads.
 */
package com.selvelio.txg.module.mine.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.VisitLogAdapter
import com.selvelio.txg.module.mine.vm.MineViewModel
import com.selvelio.txg.module.product.ui.ProductDetailActivity

/**
 * 浏览记录：分页加载，编辑模式下可全选、删除
 */
class VisitLogActivity : ViewModelActivity<MineViewModel>() {

    /**
     * The listener lambdas reach viewModel only when a load-more or a tap fires, which is after
     * this field is built.
     */
    private val visitLogAdapter = VisitLogAdapter().apply {
        loadMoreModule.setOnLoadMoreListener { viewModel.visitLog() }
        // In edit mode this listener opens nothing. A product opens only when edit mode is off.
        setOnItemClickListener { _, _, position ->
            if (!editMode) ProductDetailActivity.normalProduct(this@VisitLogActivity, data[position].goodsId.toInt())
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_visit_log

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleVisitLog)

    override fun initUI() {
        findViewById<TitleBar>(R.id.titleVisitLog).setTitleTextContent("浏览记录").showRight(true)
            .setRightTextContent("编辑")
            .setRightClickListener { setEditMode(!visitLogAdapter.editMode) }
        findViewById<RecyclerView>(R.id.rvVisitLog).apply {
            layoutManager = LinearLayoutManager(this@VisitLogActivity)
            adapter = visitLogAdapter
        }
        visitLogAdapter.setEmptyView(R.layout.layout_empty_data)
        findViewById<SmartRefreshLayout>(R.id.refreshVisitLog).setOnRefreshListener { initData() }
        findViewById<View>(R.id.tvVisitLogAllCheck).setOnClickListener {
            // allSelected is read after the no-argument call has run, so its negation reflects
            // whatever that first call left behind.
            visitLogAdapter.refreshSelectStatus()
            visitLogAdapter.refreshSelectStatus(true, !visitLogAdapter.checkStatusEntity.allSelected)
        }
        findViewById<View>(R.id.tvVisitLogDelete).setOnClickListener {
            val ids = visitLogAdapter.getSelectedIds()
            // With no selection the user gets a toast and no request is sent.
            if (ids.isEmpty()) toast("请选择要删除的记录") else viewModel.deleteVisitLog(ids)
        }
    }

    /**
     * Keeps the adapter flag, the title button text and the bottom bar in step, so all three must
     * change together.
     */
    private fun setEditMode(editMode: Boolean) {
        visitLogAdapter.editMode = editMode
        findViewById<TitleBar>(R.id.titleVisitLog).setRightTextContent(if (editMode) "完成" else "编辑")
        findViewById<View>(R.id.llVisitLogBottom).visibility = if (editMode) View.VISIBLE else View.GONE
    }

    override fun initData() {
        // The true argument marks this as a fresh load. It serves both first display and
        // pull-to-refresh, while load-more calls visitLog() with no argument.
        viewModel.visitLog(true)
    }

    override fun initViewModel() {
        viewModel.visitLogLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // A fresh load only ends the refresh spinner. A paged load ends load-more
                        // as complete when hasMore is set, and otherwise as ended, so no further
                        // pages are requested.
                        if (!loadMore) findViewById<SmartRefreshLayout>(R.id.refreshVisitLog).finishRefresh()
                        else if (hasMore) visitLogAdapter.loadMoreModule.loadMoreComplete()
                        else visitLogAdapter.loadMoreModule.loadMoreEnd()
                        // Example: a fresh load of 10 entries replaces the data; the next page of
                        // 10 is appended, giving 20.
                        if (loadMore) visitLogAdapter.addData(data) else visitLogAdapter.setNewData(data)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    toast(it.statusTip)
                    // The failure branch reads no loadMore flag, so viewModel.page picks the
                    // indicator to stop. Past page one it marks the load-more footer as failed;
                    // otherwise it ends the refresh spinner as failed.
                    if (viewModel.page > 1) visitLogAdapter.loadMoreModule.loadMoreFail()
                    else findViewById<SmartRefreshLayout>(R.id.refreshVisitLog).finishRefresh(false)
                }
                else -> {}
            }
        })
        viewModel.deleteVisitLogLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Edit mode is left before reloading, so the bottom bar hides and taps open
                // products again.
                setEditMode(false)
                initData()
            }
        })
    }

    override fun setViewModel(): MineViewModel {
        // The factory is given the application so it can build MineViewModel, which is scoped to
        // this activity.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MineViewModel::class.java)
    }
}
