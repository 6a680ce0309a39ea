/*
 * Shows the user's published articles as a paged list with pull-to-refresh and load-more. A
 * refresh, whether the first load or a pull, calls getPublishArticle(true), and reaching the end
 * of the list calls getPublishArticle(false). Both answers come back through articleListLiveData.
 * There the entity's loadMore flag decides whether the batch replaces or extends the adapter's
 * rows and which indicator is closed, while hasMore decides whether the footer keeps offering more
 * pages.
 */
package com.selvelio.txg.module.mine.ui

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.PublishAdapter
import com.selvelio.txg.module.mine.vm.ArticleViewModel

class PublishListActivity : ViewModelActivity<ArticleViewModel>() {

    /**
     * The listener is registered while the adapter is being built, but its lambda reads viewModel
     * only when the user scrolls to the end, not during construction.
     */
    private val publishAdapter = PublishAdapter().apply {
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.getPublishArticle(false)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_publish
    }

    override fun statusTitleBar(): View {
        return findViewById(R.id.titlePublish)
    }

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvPublish).apply {
            layoutManager = LinearLayoutManager(this@PublishListActivity)
            adapter = publishAdapter
        }
        // Shown by the adapter whenever it holds no rows, for example after a refresh that returns
        // an empty list.
        publishAdapter.setEmptyView(R.layout.layout_empty_data)
        // 刷新
        findViewById<SmartRefreshLayout>(R.id.refreshPublish).setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        viewModel.getPublishArticle(true)
    }

    override fun initViewModel() {
        viewModel.articleListLiveData.observe(this, {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it?.response?.also { entity ->
                        if (!entity.loadMore) {
                            // 结束下拉刷新
                            findViewById<SmartRefreshLayout>(R.id.refreshPublish).finishRefresh()
                        } else if (entity.hasMore) {
                            publishAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            publishAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        if (entity.loadMore) {
                            publishAdapter.addData(entity.data)
                        } else {
                            publishAdapter.setNewData(entity.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it?.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Treats a page above 1 as a failed load-more, so only the footer is marked
                    // failed; otherwise the refresh header is closed as unsuccessful.
                    if (viewModel.page > 1) {
                        publishAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshPublish).finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
    }

    override fun setViewModel(): ArticleViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ArticleViewModel::class.java)
    }

}
