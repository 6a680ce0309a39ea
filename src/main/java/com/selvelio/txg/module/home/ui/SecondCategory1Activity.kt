/*
 * Shows a second-level category page with a banner pager, a row of category tabs and a
 * three-column grid of sectioned products, and keeps the selected tab and the grid position in
 * step. The caller picks market or goods mode through open or goodsCate, and initData uses that
 * mode to choose which view-model request to fire; the result is read from marketCateLiveData. On
 * a successful result the observer fills the banner, builds one tab per category and hands the
 * list nodes to the grid adapter. Tab taps and popup picks map a tab index to a section header
 * position and scroll there, while the scroll listener maps the top section back to a tab.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.SecondBannerAdapter
import com.selvelio.txg.module.home.adapter.SecondProductListAdapter
import com.selvelio.txg.module.home.entity.MarketCateListEntity
import com.selvelio.txg.module.home.popup.MarketTabPopupWindow
import com.selvelio.txg.module.home.vm.MarketViewModel
import com.selvelio.txg.utils.GridItemDecoration

/**
 * fun:二级分类页面
 */
class SecondCategory1Activity : ViewModelActivity<MarketViewModel>() {

    /**
     * TYPE and ID are the intent extra keys, and TYPE holds TYPE_MARKET or TYPE_GOODS. Readers
     * default TYPE to TYPE_MARKET and ID to 0, so an intent without extras is handled as market
     * mode with id 0.
     */
    companion object {
        private const val TYPE_MARKET = 0

        private var TYPE_GOODS = 1

        private var TYPE = "type"
        private var ID = "id"

        /**
         * Market mode makes search go to SearchActivity.marketOpen and makes initData call
         * marketCate.
         */
        fun open(activity: Activity, id: Int) {
            val intent = Intent(activity, SecondCategory1Activity::class.java)
                .putExtra(ID, id)
                .putExtra(TYPE, TYPE_MARKET)
            activity.startActivity(intent)
        }

        /**
         * Goods mode routes search to SearchActivity.homeOpen and loading to secondCate.
         */
        fun goodsCate(activity: Activity, id: Int) {
            val intent = Intent(activity, SecondCategory1Activity::class.java)
                .putExtra(ID, id)
                .putExtra(TYPE, TYPE_GOODS)
            activity.startActivity(intent)
        }
    }

    /**
     * Built on the first tap of the category icon, so it takes the category list held at that
     * moment; a tap before data arrives gives it an empty list, which lazy then keeps.
     */
    private val popupWindow by lazy {
        MarketTabPopupWindow(
            this,
            viewModel.marketCateLiveData.value?.response?.data?.category
                ?: arrayListOf()
        ) {
            // Picking the already selected tab does nothing; otherwise the tab and the grid move
            // together to the chosen index.
            if (it != findViewById<TabLayout>(R.id.tabCate).selectedTabPosition) {
                findViewById<TabLayout>(R.id.tabCate).getTabAt(it)?.select()
                scrollToListPosition(getListAdapterRealPosition(it))
            }
        }
    }

    private val productAdapter = SecondProductListAdapter()

    private val bannerAdapter = SecondBannerAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_second_category1

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleSecond)

    override fun initUI() {

        findViewById<TextView>(R.id.tvSecondSearch).setOnClickListener {

            // Both search entry points get the same id extra, widened to Long.
            if (intent.getIntExtra(TYPE, TYPE_MARKET) == TYPE_MARKET) {
                SearchActivity.marketOpen(
                    this,
                    intent.getIntExtra(ID, 0).toLong()
                )
            } else {
                SearchActivity.homeOpen(
                    this,
                    intent.getIntExtra(ID, 0).toLong()
                )
            }

        }

        findViewById<ImageView>(R.id.ivSecondCategory).setOnClickListener {
            // Marks the currently selected tab in the popup before showing it.
            popupWindow.setSelectedPosition(findViewById<TabLayout>(R.id.tabCate).selectedTabPosition)
                .showPopupWindow()
        }

        findViewById<ViewPager2>(R.id.bannerSecond).apply {

            // Height is three quarters of the screen width, e.g. a 1080 px wide screen gives an
            // 810 px banner.
            layoutParams.height = (ScreenUtil.getScreenWidth(this@SecondCategory1Activity) * 0.75).toInt()

            adapter = bannerAdapter
        }

        findViewById<RecyclerView>(R.id.productList).apply {

            val manager = GridLayoutManager(this.context, 3)

            layoutManager = manager

            adapter = productAdapter

            addItemDecoration(
                GridItemDecoration(
                    ScreenUtil.dip(this.context, 15),
                    ScreenUtil.dip(this.context, 15)
                )
            )

            // Selects the tab for whichever section is at the top of the grid as the user scrolls.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // First visible position already handled; the work below runs only when it
                // changes, not on every scroll callback.
                var lastFirstPosition = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                    if (lastFirstPosition != firstVisibleItemPosition) {

                        // Finds the header node that owns the first visible item; a negative
                        // result means it has none, so the item's own position is used.
                        val topItemPosition = productAdapter.findParentNode(firstVisibleItemPosition)

                        var topPosition = if (topItemPosition < 0) firstVisibleItemPosition else topItemPosition

                        if (topPosition != this@SecondCategory1Activity.findViewById<TabLayout>(R.id.tabCate).selectedTabPosition) {

                            // Only a MarketCateListEntity carries an id; any other node leaves id
                            // null and no tab is selected. Otherwise the index of that id in
                            // data.list is the tab to select.
                            val id = (productAdapter.data[topPosition] as? MarketCateListEntity)?.id

                            viewModel.marketCateLiveData.value?.response?.data?.list?.let { list ->
                                for ((index, entity) in list.withIndex()) {
                                    if (id != null && entity.id == id) {
                                        this@SecondCategory1Activity.findViewById<TabLayout>(R.id.tabCate).getTabAt(index)?.select()
                                        break
                                    }
                                }
                            }

                        }

                        // Stored even when no tab changed, so the same position is not processed
                        // again.
                        lastFirstPosition = firstVisibleItemPosition
                    }
                }

            })

        }

    }

    override fun initViewModel() {
        viewModel.marketCateLiveData.observe(this, Observer {

            // Every emission, whatever its status, goes through handlerResponseStatus first; only
            // SUCCESS touches the views.
            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {

                it.response?.data?.let { date ->
                    bannerAdapter.setNewData(date.banner)

                    // Each tab uses a custom view, so the click listener sits on that view and
                    // captures the tab's index.
                    date.category.forEachIndexed { index, navigationEntity ->
                        findViewById<TabLayout>(R.id.tabCate).addTab(
                            findViewById<TabLayout>(R.id.tabCate).newTab()
                                .setCustomView(
                                    this.layoutInflater.inflate(
                                        R.layout.item_market_tab,
                                        null
                                    ).apply {

                                        findViewById<TextView>(R.id.tvMarketTab).text =
                                            navigationEntity.name

                                        setOnClickListener {

                                            // Collapses the app bar before scrolling so the grid
                                            // has its full height when the section is brought to
                                            // the top.
                                            this@SecondCategory1Activity.findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)

                                            this@SecondCategory1Activity.findViewById<TabLayout>(R.id.tabCate).stopNestedScroll()

                                            this@SecondCategory1Activity.findViewById<TabLayout>(R.id.tabCate).getTabAt(index)?.select()

                                            scrollToListPosition(getListAdapterRealPosition(index))

                                        }

                                    }
                                )
                        )
                    }

                    // The entity list is cast to a BaseNode list so the node adapter can take it.
                    productAdapter.setNewData(date.list as MutableList<BaseNode>)

                }

            }

        })
    }

    override fun initData() {

        val id = intent.getIntExtra(ID, 0)

        // The same id feeds either request; TYPE picks which one.
        if (intent.getIntExtra(TYPE, TYPE_MARKET) == TYPE_MARKET) {
            viewModel.marketCate(AccountManager.token, id)
        } else {
            viewModel.secondCate(AccountManager.token, id)
        }

    }

    override fun setViewModel(): MarketViewModel {
        // Scoped to this activity with the application-aware factory, so the same MarketViewModel
        // survives configuration changes.
        return ViewModelProvider(
            this@SecondCategory1Activity,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MarketViewModel::class.java)
    }

    /**
     * Maps a tab index to the adapter position of the MarketCateListEntity whose id matches
     * data.list[tabIndex]; a missing id is looked up as 0, and with no match it returns 0, the top
     * of the list.
     */
    private fun getListAdapterRealPosition(tabIndex: Int): Int {

        var focusPosition = 0

        var navigationId = viewModel.marketCateLiveData.value?.response?.data?.list?.get(tabIndex)?.id
            ?: 0

        for ((index, baseNode) in productAdapter.data.withIndex()) {

            if (baseNode is MarketCateListEntity && baseNode.id == navigationId) {
                focusPosition = index
                break
            }

        }

        return focusPosition

    }

    /**
     * scrollToPosition only brings the target on screen, often at the bottom edge; the block run
     * 200 ms later, once layout has settled, moves it to the top.
     */
    private fun scrollToListPosition(realPosition: Int) {
        findViewById<RecyclerView>(R.id.productList).scrollToPosition(realPosition)

        findViewById<RecyclerView>(R.id.productList).postDelayed({
            (findViewById<RecyclerView>(R.id.productList).layoutManager as GridLayoutManager).apply {

                val firstVPosition =
                    findFirstVisibleItemPosition()

                //如果itemposition在屏幕上方
                if (firstVPosition < realPosition) {

                    // Child index of the target among the visible views, e.g. first visible 4 and
                    // target 10 give child 6; scrolling by that child's top lifts it to the top
                    // edge.
                    val lastVPosition = realPosition - firstVPosition

                    //如果要滚动的item被顶上去(最后一个可见)
                    if (lastVPosition <= childCount) {

                        // When no child exists at that index the elvis yields 0 and nothing
                        // scrolls.
                        findViewById<RecyclerView>(R.id.productList).scrollBy(
                            0,
                            getChildAt(lastVPosition)?.top ?: 0
                        )
                    }

                } else { //如果itemposition在屏幕下方

                    //整体向上滑一点
                    val topView = getChildAt(0)

                    // Target at or above the first visible item: if the first child sits below the
                    // top edge by a positive gap, scrolling by that gap brings it up to the edge.
                    if (topView?.top ?: 0 > 0) findViewById<RecyclerView>(R.id.productList).scrollBy(
                        0,
                        getChildAt(0)?.top ?: 0
                    )
                }
            }
        }, 200)
    }
}
