/*
 * Shows a paged ranking list for a category id passed in through open(). initData stores the id on
 * the view model and requests the first page, and each load-more request calls rankProduct again.
 * The observer in initViewModel replaces or appends rows based on the response's loadMore flag,
 * then marks paging as complete, ended or failed. A scroll listener fades the title bar to opaque
 * white as the header item moves.
 */
package com.selvelio.txg.module.product.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.RankAdapter
import com.selvelio.txg.module.product.vm.RankViewModel
import kotlinx.android.synthetic.main.activity_rank.*

/**
 * 爆款排行
 */
class ProductRankActivity : ViewModelActivity<RankViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_rank

    override fun statusTitleBar(): View {
        return titleRank
    }

    private val rankAdapter: RankAdapter = RankAdapter().apply {
        // With this flag set, the header stays visible alongside the empty view when there are no
        // rows.
        headerWithEmptyEnable = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.rankProduct()
        }
    }

    override fun initUI() {
        rvRank.layoutManager = LinearLayoutManager(this)
        rvRank.adapter = rankAdapter
        rvRank.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            val llm = rvRank.layoutManager as LinearLayoutManager
            val pos = IntArray(2)
            val maxScrollHeight = ScreenUtil.dip(this@ProductRankActivity, 100)
            val originHeight = ScreenUtil.dip(this@ProductRankActivity, 50)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // getChildAt(0) is the first attached child, not adapter position 0. The alpha is
                // only updated while position 0 is visible, so once it scrolls away the bar keeps
                // its last colour.
                if (llm.findFirstVisibleItemPosition() == 0 && llm.getChildAt(0) != null) {
                    llm.getChildAt(0)?.apply {
                        getLocationInWindow(pos)
                        // Alpha is the distance of the first child's top from 50dp, divided by
                        // 100dp and scaled to 0–255. At density 1, a top at y=50 gives alpha 0, a
                        // top at y=0 gives 50/100 = 0.5 and alpha 127, and a distance over 100
                        // gives opaque white.
                        val newDy = Math.abs(pos[1] - originHeight)
                        if (newDy <= maxScrollHeight) {
                            val af = newDy / maxScrollHeight.toFloat()
                            titleRank.setBackgroundColor(Color.argb((af * 255).toInt(), 255, 255, 255))
                        } else {
                            titleRank.setBackgroundColor(Color.argb(255, 255, 255, 255))
                        }
                    }
                }
            }
        })

        rankAdapter.run {
            setEmptyView(R.layout.layout_empty_data)
            val header = layoutInflater.inflate(R.layout.item_rank_top, null)
            addHeaderView(header)
        }
    }

    override fun initData() {
        // If the extra is absent, the category id is 0.
        viewModel.catId = intent.getLongExtra(CAT_ID, 0)
        viewModel.rankProduct()
    }

    override fun initViewModel() {
        viewModel.rankProductLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // The response's loadMore flag decides whether to append or replace;
                        // hasMore decides whether the footer allows another load.
                        if (loadMore) {
                            rankAdapter.addData(data)
                        } else {
                            rankAdapter.setNewData(data.toMutableList())
                        }

                        if (hasMore) {
                            rankAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            rankAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }

                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Puts the load-more footer into its failure state after showing the error
                    // tip.
                    rankAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {}
            }
        })
    }

    override fun setViewModel(): RankViewModel {
        // Obtains the view model for this activity through the application-based factory.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[RankViewModel::class.java]
    }

    companion object {
        private var CAT_ID = "catId"

        fun open(activity: Activity, catId: Long) {
            // The id is stored under CAT_ID, the same key initData reads.
            val intent = Intent(activity, ProductRankActivity::class.java)
                .putExtra(CAT_ID, catId)
            activity.startActivity(intent)
        }
    }
}
