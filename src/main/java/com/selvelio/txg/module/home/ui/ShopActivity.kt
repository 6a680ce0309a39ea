/*
 * Shows one shop: a two-column product grid whose header holds the shop's name, counts, follow
 * toggle, search entry and a horizontal category strip. initData starts the shop-detail request
 * and the first product request. Three LiveData observers then fill the header, update the follow
 * state, and replace or append product pages. The header views are lateinit fields assigned in
 * createHeaderView, which initUI calls, so the observers rely on initUI having run first. The
 * category screen returns an updated ShopEntity through onActivityResult, which is copied into the
 * header and the cached shop data.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.ShopAdapter
import com.selvelio.txg.module.home.adapter.ShopHomeCateAdapter
import com.selvelio.txg.module.home.entity.ShopEntity
import com.selvelio.txg.module.home.vm.ShopViewModel
import com.selvelio.txg.utils.GridItemDecoration
import com.selvelio.txg.utils.ImageUtils

class ShopActivity : ViewModelActivity<ShopViewModel>() {
    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleShop)

    companion object {
        private const val SHOP_ID = "shopId"
        private const val TITLE = "title"
        // Puts the title and shop id in the Intent; every later read uses getIntExtra with default
        // 0, so a missing id becomes 0.
        fun open(context: Context, title: String, shopId: Int) {
            context.startActivity(Intent(context, ShopActivity::class.java).putExtra(SHOP_ID, shopId).putExtra(TITLE, title))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_shop
    /**
     * Request code for ShopCategoryActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private val requestRefresh = 1000
    private lateinit var tvShopName: TextView
    private lateinit var tvShopGoodsCount: TextView
    private lateinit var tvShopFansCount: TextView
    private lateinit var tvShopCollect: TextView
    private lateinit var ivShopTop: ImageView
    private lateinit var rvShopCate: RecyclerView
    private val shopAdapter = ShopAdapter()
    /**
     * Besides showing categories, this adapter holds the shopId that every product search reads.
     */
    private val shopCateAdapter: ShopHomeCateAdapter = ShopHomeCateAdapter()
    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvShop).run {
            val gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
            layoutManager = gridLayoutManager
            addItemDecoration(GridItemDecoration(ScreenUtil.dip(this@ShopActivity, 10), ScreenUtil.dip(this@ShopActivity, 10)))
            adapter = shopAdapter
        }
        shopAdapter.run {
            // Lets the shop header stay in the list together with the empty view when the shop has
            // no products.
            headerWithEmptyEnable = true
            setHeaderView(createHeaderView())
            setEmptyView(R.layout.layout_empty_data)
            // Load-more calls searchProduct without the extra true argument that initData passes
            // for the first request.
            loadMoreModule?.setOnLoadMoreListener { viewModel.searchProduct(shopCateAdapter.shopId) }
        }
        findViewById<TextView>(R.id.tvShopAllGoods).setOnClickListener {
            ProductListActivity.shopOpen(
                this,
                "全部商品",
                intent.getIntExtra(SHOP_ID, 0),
                0
            )
        }
        findViewById<TextView>(R.id.tvShopAllCate).setOnClickListener {
            // Tapping does nothing until shop detail has loaded, because the category screen is
            // given the loaded shop entity.
            this.viewModel.shopLiveData.value?.response?.data?.let {
                ShopCategoryActivity.open(this, it, requestRefresh)
            }
        }
        findViewById<TitleBar>(R.id.titleShop).setTitleTextContent(intent.getStringExtra(TITLE))
    }


    override fun initData() {
        // Must run before searchProduct below, which reads the id back from the adapter.
        shopCateAdapter.shopId = intent.getIntExtra(SHOP_ID, 0)
        viewModel.shopDetail(AccountManager.token, intent.getIntExtra(SHOP_ID, 0))
        viewModel.searchProduct(shopCateAdapter.shopId, true)
    }

    override fun initViewModel() {
        viewModel.shopLiveData.observe(this, {
            // Every status goes to the shared handler; only SUCCESS with non-null data changes the
            // header.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> it.response?.data?.let {
                    findViewById<TitleBar>(R.id.titleShop).setTitleTextContent(it.shopName)
                    tvShopName.text = it.shopName
                    // goodsCount fills the sale_count format and collectCount fills the fans_count
                    // format, so followers are shown as fans.
                    tvShopGoodsCount.text = String.format(getString(R.string.sale_count), it.goodsCount)
                    tvShopFansCount.text = String.format(getString(R.string.fans_count), it.collectCount)
                    tvShopCollect.isSelected = it.isCollect
                    tvShopCollect.text = getString(if (it.isCollect) R.string.followed else R.string.not_follow)
                    ImageUtils.loadCircleImage(this, ivShopTop, it.shopImg)
                    // The shop's category list feeds the horizontal strip inside the header.
                    shopCateAdapter.setNewData(it.cat)
                }
                else -> {
                }
            }
        })
        viewModel.followLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                // The follow response carries the new state and count, which replace the header
                // values without reloading shop detail.
                HttpResponseStatus.Status.SUCCESS -> it.response?.run {
                    tvShopCollect.isSelected = isFollow
                    tvShopCollect.text = getString(if (isFollow) R.string.followed else R.string.not_follow)
                    tvShopFansCount.text = String.format(getString(R.string.fans_count), followCount)
                    // An unfollow shows the cancelled message instead of the followed one.
                    toast(getString(if (isFollow) R.string.followed else R.string.followed_cancel))
                }
                else -> {}
            }
        })
        viewModel.shopAllProductLiveData.observe(this, {
            // Unlike the other observers, this one skips handlerResponseStatus and handles failure
            // itself.
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> it.response?.run {
                    // hasMore decides whether load-more stays enabled, and loadMore decides append
                    // or replace; a second page with hasMore false calls loadMoreEnd, then
                    // addData.
                    if (hasMore) {
                        shopAdapter.loadMoreModule?.loadMoreComplete()
                    } else {
                        shopAdapter.loadMoreModule?.loadMoreEnd()
                    }
                    if (loadMore) {
                        shopAdapter.addData(data)
                    } else {
                        shopAdapter.setNewData(data)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Marks the load-more footer as failed, so the page can be requested again.
                    shopAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the category screen is handled; other results change
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == requestRefresh) {
            (data?.getSerializableExtra("data") as? ShopEntity)?.let {
                tvShopCollect.isSelected = it.isCollect
                tvShopCollect.text = getString(if (it.isCollect) R.string.followed else R.string.not_follow)
                tvShopFansCount.text = String.format(getString(R.string.fans_count), it.collectCount)
                // Writes the new follow state into the cached shop entity so the next category
                // screen opens with current values.
                viewModel.shopLiveData.value?.response?.data?.let { shop ->
                    shop.isCollect = it.isCollect
                    shop.collectCount = it.collectCount
                }
            }
        }
    }


    private fun createHeaderView(): View {
        // Inflated with no parent, because the adapter attaches it as a header.
        return layoutInflater.inflate(R.layout.item_shop_top, null).apply {
            tvShopName = findViewById(R.id.tvShopName)
            tvShopGoodsCount = findViewById(R.id.tvShopGoodsCount)
            tvShopFansCount = findViewById(R.id.tvShopFansCount)
            tvShopCollect = findViewById(R.id.tvShopCollect)
            ivShopTop = findViewById(R.id.ivShopTop)
            rvShopCate = findViewById(R.id.rvShopCate)
            findViewById<View>(R.id.searchShopTop).setOnClickListener {
                SearchActivity.shopOpen(
                    this@ShopActivity,
                    intent.getIntExtra(SHOP_ID, 0).toLong()
                )
            }
            tvShopCollect.setOnClickListener {
                viewModel.followShop(
                    AccountManager.token,
                    intent.getIntExtra(SHOP_ID, 0),
                    tvShopCollect.isSelected
                )
            }
            rvShopCate.run {
                layoutManager = LinearLayoutManager(this@ShopActivity, LinearLayoutManager.HORIZONTAL, false)
                adapter = shopCateAdapter
            }
        }
    }

    /**
     * Builds the view model with the application-based factory, scoped to this activity.
     */
    override fun setViewModel(): ShopViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(ShopViewModel::class.java)
}
