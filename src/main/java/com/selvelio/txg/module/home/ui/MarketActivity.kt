/*
 * Shows a market screen: a three-column goods grid topped by a header holding a banner and a
 * five-column category grid, under a title bar that turns from transparent to white as the header
 * scrolls away. initData requests the header data, and the goods adapter's load-more listener
 * requests further product pages; both results return through the two LiveData observers
 * registered in initViewModel. bannerTop is lateinit and only assigned in createHeaderView, which
 * initUI calls, so header data must not be handled before initUI has run. maxScrollHeight is
 * written after the first layout pass and read by the scroll listener.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.HomeBannerAdapter
import com.selvelio.txg.module.home.adapter.HomeCateAdapter
import com.selvelio.txg.module.home.adapter.MarketGoodsAdapter
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.module.home.entity.NavigationEntity
import com.selvelio.txg.module.home.vm.MarketViewModel
import com.selvelio.txg.utils.GridItemDecoration
import com.selvelio.txg.utils.typeJump
import kotlinx.android.synthetic.main.activity_market.*
import kotlin.math.abs

class MarketActivity : ViewModelActivity<MarketViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_market

    override fun statusTitleBar(): View = topViewMarket

    private lateinit var bannerTop: Banner<BannerEntity, HomeBannerAdapter>

    /**
     * Tapping a category opens SecondCategoryActivity with the id of the item at that position in
     * the adapter's current list.
     */
    private val categoryAdapter = HomeCateAdapter().apply {
        setOnItemClickListener { _, _, position ->
            val item = data[position]
            SecondCategoryActivity.open(this@MarketActivity, item.id)
        }
    }
    /**
     * Each load-more trigger calls marketProduct with the current token; the response's loadMore
     * flag then decides whether the page is appended or replaces the list.
     */
    private val goodsAdapter = MarketGoodsAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.marketProduct(AccountManager.token)
        }
    }

    override fun initUI() {

        // Header fade distance is measured once the title bar has been laid out
        topViewMarket.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Fade distance is 75% of the screen width minus the bar height, e.g. 1080 px wide
                // and a 150 px bar gives 810 - 150 = 660 px. Removing the listener inside the
                // callback stops later layouts from recomputing it.
                maxScrollHeight = (ScreenUtil.getScreenWidth(this@MarketActivity) * 0.75 - topViewMarket.measuredHeight).toInt()
                topViewMarket.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        rvMarket.apply {
            // Three spans per row, with span indices cached.
            layoutManager = GridLayoutManager(this@MarketActivity, 3).apply {
                spanSizeLookup.isSpanIndexCacheEnabled = true
            }
            addItemDecoration(
                GridItemDecoration(
                    ScreenUtil.dip(
                        this@MarketActivity,
                        20
                    ), ScreenUtil.dip(this@MarketActivity, 10)
                )
            )
            adapter = goodsAdapter

            // The fade only updates while position 0, the header, is the first visible item; its
            // window y offset drives the bar's appearance.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                val llm = (layoutManager as GridLayoutManager)
                val pos = IntArray(2)
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val findFirstVisibleItemPosition = llm.findFirstVisibleItemPosition()
                    if (findFirstVisibleItemPosition == 0 && llm.getChildAt(0) != null) {
                        llm.getChildAt(0)!!.getLocationInWindow(pos)
                        if (abs(pos[1]) <= maxScrollHeight) {
                            // Alpha grows linearly with scroll, e.g. an offset of -330 with
                            // maxScrollHeight 660 gives 255 * 0.5 = 127.
                            val alpha = (255 * (abs(pos[1]).toFloat() / maxScrollHeight)).toInt()
                            topViewMarket.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                            titleMarket.setLeftIcon(R.drawable.ic_back)
                            tvMarketSearch.setBackgroundResource(R.drawable.bg_round_white_30dp_transparent)
                        } else {
                            // Past the fade distance the bar is opaque white, with the dark back
                            // arrow and gray search background.
                            topViewMarket.setBackgroundColor(Color.argb(255, 255, 255, 255))
                            titleMarket.setLeftIcon(R.drawable.ic_arrow_left_black)
                            tvMarketSearch.setBackgroundResource(R.drawable.bg_round_gray_100)
                        }
                    }
                }
            })
        }

        goodsAdapter.setEmptyView(R.layout.layout_empty_data)
        // Keeps the header shown alongside the empty view, so banner and categories stay visible
        // when there are no goods.
        goodsAdapter.headerWithEmptyEnable = true
        goodsAdapter.setHeaderView(createHeaderView())

        tvMarketSearch.setOnClickListener {
            // 搜索
            SearchActivity.marketOpen(this@MarketActivity, 0L)
        }

        ivBasket.setOnClickListener {
            startActivity(Intent(this, CartActivity::class.java))
        }
    }

    /**
     * Stays 0 until the title bar's first layout pass.
     */
    var maxScrollHeight = 0

    override fun initViewModel() {

        viewModel.marketProductLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        if (loadMore) {
                            goodsAdapter.addData(this.data)
                        } else {
                            goodsAdapter.setNewData(this.data)
                        }
                        // loadMoreComplete lets the next page be requested; loadMoreEnd stops
                        // further load-more triggers.
                        if (hasMore) {
                            goodsAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            goodsAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Marks the pending load-more as failed. A successful result with a null
                    // response leaves the load-more state unchanged.
                    goodsAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {}
            }
        })

        viewModel.marketLiveData.observe(this, Observer {
            // handlerResponseStatus sees every status; only a successful response fills the
            // banner, starts its playback and replaces the categories.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    bannerTop.setDatas(this.banner).start()
                    categoryAdapter.setNewData(this.category)
                }
            }
        })
    }

    override fun initData() {
        viewModel.marketData(AccountManager.token)
    }

    private fun createHeaderView(): View {
        // Inflated without a parent; bannerTop is assigned here.
        val v = layoutInflater.inflate(R.layout.item_top_header, null)
        bannerTop = v.findViewById(R.id.bannerTop)
        // The banner follows the activity's lifecycle, and a click on a BannerEntity is routed
        // through typeJump, with a null jumpType passed as 0.
        bannerTop.addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(v.context)).setOnBannerListener { data, _ ->
                if (data is BannerEntity) {
                    typeJump(data.jumpType ?: 0, data.params, data.title)
                }
            }
        v.findViewById<RecyclerView>(R.id.rvTop).apply {
            layoutManager = GridLayoutManager(this@MarketActivity, 5)
            adapter = categoryAdapter
        }
        return v
    }

    /**
     * Uses the application-scoped AndroidViewModelFactory to obtain the MarketViewModel.
     */
    override fun setViewModel(): MarketViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MarketViewModel::class.java)

    companion object {
        // Starts the screen with no extras.
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, MarketActivity::class.java))
        }
    }
}
