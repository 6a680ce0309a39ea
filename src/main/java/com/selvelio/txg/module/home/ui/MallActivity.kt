/*
 * Builds a shop screen as one vertical list: a header with a banner, a category grid and an
 * optional featured shop with a sideways product row, then a paged list of shops below it.
 * initData and pull-to-refresh call mallData on the view model, while scrolling to the end calls
 * mallShopList for the next page. Two LiveData observers send results to the right adapters and
 * end the refresh or load-more indicators. The lateinit header views are set only in
 * createHeaderView, so it must run before mallLiveData delivers a success. A scroll listener fades
 * the title bar from transparent to white as the header scrolls away.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.selvelio.txg.module.home.adapter.MallAdapter
import com.selvelio.txg.module.home.adapter.MallProductAdapter
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.module.home.vm.MallViewModel
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.typeJump
import kotlinx.android.synthetic.main.activity_mall.*
import kotlin.math.abs

class MallActivity : ViewModelActivity<MallViewModel>() {

    private val layoutResId: Int = R.layout.activity_mall
    /**
     * Header and empty view can show together, so the header stays visible when the list is empty.
     * Reaching the end asks the view model for more shops with the current token.
     */
    private val mallAdapter: MallAdapter = MallAdapter().apply {
        headerWithEmptyEnable = true
        loadMoreModule?.apply {
            isEnableLoadMore = true
            setOnLoadMoreListener {
                viewModel.mallShopList(AccountManager.token)
            }
        }
    }
    /**
     * A tap on a category opens that category's screen, using the tapped item's name and id.
     */
    val mallCateAdapter = HomeCateAdapter().apply {
        setOnItemClickListener { _, _, position ->
            val cateEntity = data[position]
            MallCategoryActivity.open(
                this@MallActivity,
                cateEntity.name,
                cateEntity.id
            )
        }
    }

    /**
     * Assigned only in createHeaderView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var banner: Banner<BannerEntity, HomeBannerAdapter>

    private lateinit var tvMallShopName: TextView
    private lateinit var ivMallShop: ImageView
    private lateinit var tvMallEnterShop: View
    private lateinit var shopTop: View

    override fun getLayoutResId(): Int = layoutResId

    override fun statusTitleBar(): View = findViewById<LinearLayout>(R.id.topViewMall)

    override fun initViewModel() {
        // Handles both first-page and next-page responses; the loadMore flag on each response
        // tells them apart.
        viewModel.mallShopLiveData.observe(this, {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { mallResponse ->
                        if (!mallResponse.loadMore) {
                            refreshMall.finishRefresh()
                        } else {
                            // hasMore decides whether the footer offers another page or shows that
                            // the list has ended.
                            if (mallResponse.hasMore) {
                                mallAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                mallAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        // Pages are appended, while a fresh first page replaces the whole list.
                        if (mallResponse.loadMore) {
                            mallAdapter.addData(mallResponse.data)
                        } else {
                            mallAdapter.setNewData(mallResponse.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // page above 1 means the failed call was a load-more, so only the footer shows
                    // the failure. Otherwise the refresh ends with a failed state.
                    if (viewModel.page > 1) {
                        mallAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshMall.finishRefresh(false)
                    }
                }
                else -> {}
            }
        })

        // Fills the header from one response: banner, categories and the optional featured shop.
        viewModel.mallLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    // Inside apply, banner means the response's field, so the qualifier is needed
                    // to reach the Banner view.
                    this@MallActivity.banner.setDatas(banner).start()
                    mallCateAdapter.setNewData(category)
                    // With no featured shop the whole section is hidden. Its name, image, products
                    // and click target are left as they were.
                    if (topShop != null) {
                        shopTop.visibility = View.VISIBLE
                        tvMallShopName.text = topShop?.shopName
                        tvMallEnterShop.setOnClickListener {
                            ShopActivity.open(
                                this@MallActivity,
                                topShop.shopName,
                                topShop.id
                            )
                        }
                        ImageUtils.loadCircleImage(this@MallActivity, ivMallShop, topShop.shopImg)
                        productAdapter.setNewData(topShop.goods)
                    } else {
                        shopTop.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun initUI() {
        // Runs once, after the title bar is measured, because measuredHeight is 0 before layout.
        // Example: screen width 1080 and bar height 200 give 1080 × 0.75 − 200 = 610.
        topViewMall.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxScrollHeight =
                    (ScreenUtil.getScreenWidth(this@MallActivity) * 0.75 - topViewMall.measuredHeight).toInt()
                topViewMall.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        rvMall.apply {
            layoutManager = LinearLayoutManager(this@MallActivity)
            adapter = mallAdapter
            // Fade the title bar in as the header scrolls out of view
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Read when the listener is made. The layout manager is assigned on the line
                // above, so the cast works.
                val llm = layoutManager as LinearLayoutManager
                val pos: IntArray = IntArray(2)
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Acts only while the header is the first visible item. Farther down, the bar
                    // keeps the state set last.
                    if (llm.findFirstVisibleItemPosition() == 0) {
                        llm.getChildAt(0)?.apply {
                            // pos[1] is the header's top in window coordinates, and it turns
                            // negative as the header scrolls up.
                            this.getLocationInWindow(pos)
                            if (abs(pos[1]) <= maxScrollHeight) {
                                // Alpha grows in line with the scroll. Example: pos[1] = −305 with
                                // maxScrollHeight 610 gives 305 / 610 × 255 = 127.5, shown as
                                // alpha 127.
                                val value = (abs(pos[1]) / maxScrollHeight.toFloat() * 255)
                                topViewMall.setBackgroundColor(Color.argb(value.toInt(), 0xff, 0xff, 0xff))
                                titleMall.setLeftIcon(R.drawable.ic_back).setDividerVisible(false)
                                tvMallSearch.setBackgroundResource(R.drawable.bg_round_white_30dp_transparent)
                            } else {
                                // Past the limit the bar is fully opaque white, with a divider and
                                // the dark back arrow.
                                topViewMall.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff))
                                titleMall.setDividerVisible(true)
                                    .setLeftIcon(R.drawable.ic_arrow_left_black)
                                tvMallSearch.setBackgroundResource(R.drawable.bg_round_gray_100)
                            }
                        }
                    }
                }
            })
        }
        mallAdapter.setEmptyView(R.layout.layout_empty_data)
        mallAdapter.setHeaderView(createHeaderView())
        tvMallSearch.setOnClickListener {
            SearchActivity.homeOpen(this, 0L)
        }
        ivBasket.setOnClickListener {
            startActivity(Intent(this, CartActivity::class.java))
        }
        refreshMall.setOnRefreshListener {
            initData()
        }
    }

    /**
     * Stays 0 until the first global layout sets it.
     */
    private var maxScrollHeight = 0

    override fun initData() {
        viewModel.mallData(AccountManager.token, true)
    }

    /**
     * Inflates the list header, stores its views in the lateinit fields and connects its two inner
     * lists and the banner.
     */
    private fun createHeaderView(): View {
        return layoutInflater.inflate(R.layout.item_mall_header, null).apply {
            banner = findViewById(R.id.bannerMall)
            tvMallShopName = findViewById(R.id.tvMallShopName)
            ivMallShop = findViewById(R.id.ivMallShop)
            tvMallEnterShop = findViewById(R.id.tvMallEnterShop)
            findViewById<RecyclerView>(R.id.rvMallCate).apply {
                // Nested scrolling is off, so the category grid moves with the outer list.
                isNestedScrollingEnabled = false
                // Five categories per row.
                layoutManager = GridLayoutManager(this@MallActivity, 5)
                adapter = mallCateAdapter
            }
            findViewById<RecyclerView>(R.id.rvMallTopShop).apply {
                hasFixedSize()
                layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL, false
                )
                adapter = productAdapter
            }
            shopTop = findViewById(R.id.shopMallTop)
            banner.addBannerLifecycleObserver(this@MallActivity)
                .setAdapter(HomeBannerAdapter(context))
                .setOnBannerListener { data, _ ->
                    (data as? BannerEntity)?.let {
                        this@MallActivity.typeJump(
                            it.jumpType ?: 0, it.params, it.title
                        )
                    }
                }
        }
    }

    /**
     * Used both by the header's sideways product row and by the mallLiveData observer. Property
     * initializers run when the activity is constructed, so it exists before the header is built.
     */
    val productAdapter = MallProductAdapter()

    /**
     * Uses the application-scoped factory, so the view model can receive the Application.
     */
    override fun setViewModel(): MallViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MallViewModel::class.java)

    companion object {
        // Starts this screen from the given activity without extras.
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, MallActivity::class.java))
        }
    }
}
