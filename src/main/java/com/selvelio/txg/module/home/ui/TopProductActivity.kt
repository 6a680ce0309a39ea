/*
 * Shows a three-column product grid whose header holds a banner carousel and a five-column
 * category grid. initData asks the view model for header data, and topLiveData fills the banner
 * and categories. topProductLiveData replaces or appends product pages, and the adapter's
 * load-more listener asks for each further page. A scroll listener fades the top bar from
 * transparent to opaque white as the header scrolls away, using a distance measured after the
 * first layout.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.selvelio.txg.module.home.vm.TopViewModel
import com.selvelio.txg.utils.GridItemDecoration
import com.selvelio.txg.utils.typeJump
import kotlinx.android.synthetic.main.activity_top_product.*
import kotlin.math.abs

class TopProductActivity : ViewModelActivity<TopViewModel>() {

    companion object {
        fun open(activity: Activity) {
            val intent = Intent(activity, TopProductActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun statusTitleBar(): View {
        return topViewTop
    }

    override fun getLayoutResId(): Int = R.layout.activity_top_product

    /**
     * Assigned only in createHeaderView, so the header must be built before topLiveData delivers
     * data or reading this lateinit field throws.
     */
    private lateinit var bannerTop: Banner<BannerEntity, HomeBannerAdapter>
    /**
     * Scroll distance in pixels over which the bar fades, 0 until first layout; a 1080 px wide
     * screen and a 200 px bar give 1080 * 0.75 - 200 = 610.
     */
    var maxScrollHeight = 0

    override fun initViewModel() {
        viewModel.topProductLiveData.observe(this) { t ->
            when (t.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    t.response?.let {
                        // loadMore chooses append versus replace, and hasMore then decides whether
                        // the footer offers another page or shows its end state.
                        if (it.loadMore) {
                            productAdapter.addData(it.data)
                        } else {
                            productAdapter.setNewData(it.data)
                        }
                        if (it.hasMore)
                            productAdapter.loadMoreModule?.loadMoreComplete()
                        else
                            productAdapter.loadMoreModule?.loadMoreEnd()
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    t.exception?.printStackTrace()
                    toast(t.statusTip)
                    // Puts the load-more footer into its failed state so the page can be requested
                    // again.
                    productAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {
                }
            }
        }
        viewModel.topLiveData.observe(this) { t ->
            handlerResponseStatus(t.status, t.statusTip)
            if (t.status == HttpResponseStatus.Status.SUCCESS) {
                t.response?.data?.let {
                    bannerTop.setDatas(it.banner).start()
                    categoryAdapter.setNewData(it.category)
                }
            }
        }
    }

    override fun initUI() {
        topViewTop.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself right after this line, so the value is computed
                // once, after topViewTop has a measured height.
                maxScrollHeight = (ScreenUtil.getScreenWidth(this@TopProductActivity) * 0.75 - topViewTop.measuredHeight).toInt()
                topViewTop.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        rvTopProduct.layoutManager = GridLayoutManager(rvTopProduct.context, 3)
        rvTopProduct.adapter = productAdapter
        rvTopProduct.addItemDecoration(
            GridItemDecoration(
                ScreenUtil.dip(rvTopProduct.context, 20),
                ScreenUtil.dip(rvTopProduct.context, 10)
            )
        )
        // Fades the top bar in while the header scrolls out of view
        rvTopProduct.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // The cast holds because GridLayoutManager extends LinearLayoutManager and was set
            // before this listener object is created.
            val llm = rvTopProduct.layoutManager as LinearLayoutManager

            // Reused buffer for window coordinates, filled on every scroll event instead of
            // allocating a new array.
            val pos = IntArray(2)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only reacts while the header (adapter position 0) is the first visible child;
                // once it is off screen the bar keeps whatever state it last had.
                if (llm.findFirstVisibleItemPosition() == 0 && llm.getChildAt(0) != null) {
                    val item = llm.getChildAt(0)
                    item!!.getLocationInWindow(pos)
                    if (abs(pos[1]) <= maxScrollHeight) {
                        // Alpha grows with how far the header has moved: with maxScrollHeight 610
                        // and the header top at -305, alpha is 305 / 610 * 255 = 127.
                        val scroll = (abs(pos[1]).toFloat() / maxScrollHeight * 255).toInt()
                        topViewTop.setBackgroundColor(Color.argb(scroll, 255, 255, 255))
                        titleTopProduct.setLeftIcon(R.drawable.ic_back)
                        tvTopSearch.setBackgroundResource(R.drawable.bg_round_white_30dp_transparent)
                    } else {
                        // Past the fade distance the bar is fully opaque white, so the icons and
                        // search field switch to their dark variants.
                        titleTopProduct.setLeftIcon(R.drawable.ic_arrow_left_black)
                        topViewTop.setBackgroundColor(Color.argb(255, 255, 255, 255))
                        tvTopSearch.setBackgroundResource(R.drawable.bg_round_gray_100)
                    }
                }
            }
        })
        productAdapter.run {
            setEmptyView(R.layout.layout_empty_data)
            // Keeps the banner and category header visible above the empty view when no products
            // are present.
            headerWithEmptyEnable = true
            setHeaderView(createHeaderView())
        }
        tvTopSearch.setOnClickListener {
            SearchActivity.topOpen(this)
        }
        ivBasket.setOnClickListener {
            startActivity(Intent(this, CartActivity::class.java))
        }
    }

    override fun initData() {
        viewModel.topData(AccountManager.token)
    }

    private val categoryAdapter = HomeCateAdapter().apply {
        setOnItemClickListener { _, _, position ->
            val v = data[position]
            // Opens the product list for the tapped category, passing its name and id.
            ProductListActivity.topOpen(this@TopProductActivity, v.name, v.id)
        }
    }

    private val productAdapter = MarketGoodsAdapter().apply {
        // Each load-more request goes through topProduct; which page comes next is decided by the
        // view model, not here.
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.topProduct(AccountManager.token)
        }
    }

    private fun createHeaderView(): View {
        val headerView = layoutInflater.inflate(R.layout.item_top_header, null)
        bannerTop = headerView.findViewById(R.id.bannerTop)
        bannerTop.addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(headerView.context))
            .setOnBannerListener { data, _ ->
                (data as? BannerEntity)?.let {
                    // A banner without a jumpType is passed on as type 0.
                    typeJump(it.jumpType ?: 0, it.params, it.title)
                }
            }
        val rvTop = headerView.findViewById<RecyclerView>(R.id.rvTop)
        // Categories are laid out five per row inside the header.
        rvTop.layoutManager = GridLayoutManager(this, 5)
        rvTop.adapter = categoryAdapter
        return headerView
    }

    /**
     * Created with the application-scoped factory, so TopViewModel can receive the Application.
     */
    override fun setViewModel(): TopViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(TopViewModel::class.java)

}
