/*
 * Shows a category page with a banner, a horizontal strip of category tabs and a vertical list
 * whose item positions are treated as matching the tab positions. The intent's type extra decides
 * which view-model request loads the page and which search screen the search box opens. The
 * observed response fills the banner, the tabs and the list. Tab clicks, popup picks and user
 * drags on the list all keep the selected tab and the list scroll in step. The tab scroll offset
 * uses the strip width, which is measured once after the first layout.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.HomeBannerAdapter
import com.selvelio.txg.module.home.adapter.MarketCateAdapter
import com.selvelio.txg.module.home.adapter.MarketListAdapter2
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.module.home.popup.MarketTabPopupWindow
import com.selvelio.txg.module.home.vm.MarketViewModel
import com.selvelio.txg.utils.typeJump

class SecondCategoryActivity : ViewModelActivity<MarketViewModel>() {
    companion object {
        private const val TYPE_MARKET = 0
        private const val TYPE_GOODS = 1
        private const val TYPE = "type"
        private const val ID = "id"
        /**
         * Launches the screen in market mode; the id travels as an Int extra and is read back with
         * a default of 0 by the search box and by initData.
         */
        fun open(activity: Activity, id: Int) {
            activity.startActivity(
                Intent(activity, SecondCategoryActivity::class.java).putExtra(
                    ID,
                    id
                ).putExtra(TYPE, TYPE_MARKET)
            )
        }

        /**
         * Same as open but marks the screen as goods mode, which switches both the search target
         * and the loading request.
         */
        fun goodsCate(activity: Activity, id: Int) {
            activity.startActivity(
                Intent(activity, SecondCategoryActivity::class.java).putExtra(
                    ID,
                    id
                ).putExtra(TYPE, TYPE_GOODS)
            )

        }
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleSecond)
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_second_category
    }

    /**
     * Stays 0 until the first global layout of the tab strip, so any tab scroll before that uses
     * an offset of 0.
     */
    private var cateWidth = 0

    val cateAdapter = MarketCateAdapter().apply {

        setOnItemClickListener { baseAdapter, clickedView, position ->
            findViewById<AppBarLayout>(R.id.appBarSecond).setExpanded(false, false)
            if (position == selectedPosition)
                return@setOnItemClickListener
            selectPosition(position)
            val layoutManager = findViewById<RecyclerView>(R.id.rvSecondCategory).layoutManager as LinearLayoutManager
            // Half the strip width places the tab start at the middle of the strip, e.g. a 1080 px
            // strip gives an offset of 540 px.
            val scrollWidth = cateWidth / 2
            layoutManager.scrollToPositionWithOffset(position, scrollWidth)

            Log.e("itemClick", "position:$position")
            // scrollToPosition only brings the item into view, and it may not land at the top.
            findViewById<RecyclerView>(R.id.rvSecondList).scrollToPosition(position)
            // After a 50 ms wait for layout, if another item is still first, the list scrolls by
            // that item's bottom edge, e.g. first item 2 with bottom 120 gives scrollBy(0, 120). A
            // missing view scrolls by 0.
            findViewById<RecyclerView>(R.id.rvSecondList).postDelayed(Runnable {
                findViewById<RecyclerView>(R.id.rvSecondList).let {
                    val layItemManager = it.layoutManager as LinearLayoutManager
                    val firstItemPos = layItemManager.findFirstVisibleItemPosition()
                    if (firstItemPos != position) {
                        val firstItem = layItemManager.findViewByPosition(firstItemPos)
                        it.scrollBy(0, firstItem?.bottom ?: 0)
                    }

                }
            }, 50)

        }

    }

    private val cateListAdapter = MarketListAdapter2()

    /**
     * Built lazily on first show with the categories of the latest response at that moment, or an
     * empty list if none has arrived. Later responses do not reach it.
     */
    private val popupWindow: MarketTabPopupWindow by lazy {
        MarketTabPopupWindow(
            this,
            viewModel.marketCateLiveData.value?.response?.data?.category ?: arrayListOf()
        ) { position ->
            findViewById<AppBarLayout>(R.id.appBarSecond).setExpanded(false, false)

            if (position == cateAdapter.selectedPosition)
                return@MarketTabPopupWindow
            cateAdapter.selectPosition(position)
            val layoutManager = findViewById<RecyclerView>(R.id.rvSecondCategory)
                .layoutManager as LinearLayoutManager
            val scrollWidth = cateWidth / 2
            layoutManager.scrollToPositionWithOffset(position, scrollWidth)

            findViewById<RecyclerView>(R.id.rvSecondList).scrollToPosition(position)

            // Unlike the tab click, this correction runs at once instead of after a delay.
            findViewById<RecyclerView>(R.id.rvSecondList).let {
                val layItemManager = it.layoutManager as LinearLayoutManager
                val firstItemPos = layItemManager.findFirstVisibleItemPosition()
                if (firstItemPos != position) {
                    val firstItem = layItemManager.findViewByPosition(firstItemPos)
                    it.scrollBy(0, firstItem?.bottom ?: 0)
                }

            }
        }
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvSecondSearch).setOnClickListener {
            // A missing type extra counts as market mode, and the Int id is widened to Long for
            // the search screen.
            if (intent.getIntExtra(TYPE, TYPE_MARKET) == TYPE_MARKET) {
                SearchActivity.marketOpen(
                    this,
                    intent.getIntExtra(ID, 0).toLong()
                )
            } else {
                SearchActivity.homeOpen(this, intent.getIntExtra(ID, 0).toLong())
            }
        }
        findViewById<ImageView>(R.id.ivSecondCategory).setOnClickListener {
            // The popup is given the current tab so it opens on the same selection.
            popupWindow.setSelectedPosition(cateAdapter.selectedPosition)
                .showPopupWindow()
        }
        findViewById<RecyclerView>(R.id.rvSecondCategory).apply {

            layoutManager = LinearLayoutManager(this@SecondCategoryActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = cateAdapter
            // The listener removes itself after the first layout pass, so cateWidth is measured
            // only once and is not updated on later size changes.
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    cateWidth = findViewById<RecyclerView>(R.id.rvSecondCategory).measuredWidth
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

        }
        findViewById<RecyclerView>(R.id.rvSecondList).apply {
            layoutManager = LinearLayoutManager(this@SecondCategoryActivity)
            adapter = cateListAdapter
            // Keeps the selected category in step with the list while the user drags it
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Set on a user drag and cleared only at idle, so the drag and its following fling
                // update the tabs, while scrolls started by code while idle do not.
                var isDrag = false

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!isDrag)
                        return

                    val manager = layoutManager as LinearLayoutManager

                    // Despite the name, this is the first item that is even partly visible.
                    var findFirstCompletelyVisibleItemPosition =
                        manager.findFirstVisibleItemPosition()

                    val findLastCompletelyVisibleItemPosition =
                        manager.findLastCompletelyVisibleItemPosition()

                    val canScrollTop =
                        this@SecondCategoryActivity.findViewById<RecyclerView>(R.id.rvSecondList).canScrollVertically(-1)

                    // Near the end the last item may never reach the top, so once it is fully
                    // visible and the list is not at its top, the last tab is chosen, e.g. with 5
                    // categories index 4 is selected.
                    if (findLastCompletelyVisibleItemPosition == cateAdapter.data.lastIndex && canScrollTop

                    ) {
                        findFirstCompletelyVisibleItemPosition = cateAdapter.data.lastIndex
                    }

                    // Scroll events arrive often; returning when nothing changed avoids
                    // re-scrolling the tab strip on each one.
                    if (cateAdapter.selectedPosition == findFirstCompletelyVisibleItemPosition) {
                        return
                    }
                    cateAdapter.selectPosition(findFirstCompletelyVisibleItemPosition)
                    val layoutManager = this@SecondCategoryActivity.findViewById<RecyclerView>(R.id.rvSecondCategory)
                        .layoutManager as LinearLayoutManager
                    val scrollWidth = cateWidth / 2
                    layoutManager.scrollToPositionWithOffset(
                        findFirstCompletelyVisibleItemPosition,
                        scrollWidth
                    )

                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isDrag = true
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isDrag = false
                    }
                }

            })
        }
        // Shown by the adapter while the list has no data.
        cateListAdapter.setEmptyView(R.layout.layout_empty_data)
        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerSecond).apply {
            // Banner height is three quarters of the screen width, e.g. 1080 px wide gives 810 px.
            layoutParams.height = (ScreenUtil.getScreenWidth(this@SecondCategoryActivity) * 0.75).toInt()
        }

        // The lifecycle observer lets the banner library follow this activity's lifecycle for its
        // autoplay.
        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerSecond)
            .addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(this))
            .setOnBannerListener(object : OnBannerListener<BannerEntity> {
                override fun OnBannerClick(o: BannerEntity?, position: Int) {
                    // A null banner is ignored; a missing jump type is passed as 0.
                    o?.let {
                        // The jump type, params and title decide where typeJump navigates.
                        this@SecondCategoryActivity.typeJump(
                            it.jumpType ?: 0,
                            it.params,
                            it.title
                        )
                    }
                }
            })

    }

    /**
     * The AndroidViewModelFactory gets the application context; the provider keys the model to
     * this activity, so it is kept across configuration changes.
     */
    override fun setViewModel(): MarketViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MarketViewModel::class.java)
    }

    override fun initViewModel() {
        viewModel.marketCateLiveData.observe(this, Observer {
            // Every status goes to the shared handler, but only a successful response with
            // non-null data changes the views.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // The banner data is replaced and refreshed before start() resumes playback
                    // with the new items.
                    findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerSecond).adapter.setDatas(banner)
                    findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerSecond).adapter.notifyDataSetChanged()
                    findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerSecond).start()
                    // An empty category list hides the strip but leaves the old tab data in the
                    // adapter.
                    if (category.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.viewSecondCate).visibility = View.VISIBLE
                        cateAdapter.setNewData(category)
                        findViewById<RecyclerView>(R.id.rvSecondCategory).scrollToPosition(0)
                    } else {
                        findViewById<LinearLayout>(R.id.viewSecondCate).visibility = View.GONE
                    }
                    // The list is always replaced and sent back to the top, even when the tab
                    // strip is hidden.
                    cateListAdapter.setNewData(list)
                    findViewById<RecyclerView>(R.id.rvSecondList).scrollToPosition(0)
                }
            }
        })
    }

    override fun initData() {
        // Both requests get the stored token and the id extra, which defaults to 0 when it is
        // missing.
        val id = intent.getIntExtra(ID, 0)
        if (intent.getIntExtra(TYPE, TYPE_MARKET) == TYPE_MARKET) {
            viewModel.marketCate(AccountManager.token, id)
        } else {
            viewModel.secondCate(AccountManager.token, id)
        }
    }
}
