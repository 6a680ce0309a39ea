/*
 * Shows a paged list of products in one activity that several entry points launch with different
 * mixes of intent extras (category, shop category, search text, shop id). Every request goes
 * through search, which combines those extras with the selected sort option and calls the view
 * model. Tapping a sort option or pulling to refresh starts again from the first page, and
 * scrolling to the end asks for more results. Results come back through productListLiveData, where
 * the response's loadMore flag decides which indicator to finish and whether the list is replaced
 * or extended. A second observer and a lazily built popup handle sharing.
 */
package com.selvelio.txg.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.CateProductAdapter
import com.selvelio.txg.module.home.adapter.CateSortAdapter
import com.selvelio.txg.module.home.adapter.SortCallback
import com.selvelio.txg.module.home.entity.CateSortUIEntity
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.home.vm.CategoryViewModel
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.module.product.ui.ProductShareActivity
import com.selvelio.txg.module.product.ui.ShareFriendActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.ShareUtils

class ProductListActivity : ViewModelActivity<CategoryViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_category_detail

    /**
     * These keys are shared by the open helpers below and by search, initUI and the item click
     * handler, so renaming one changes what every reader finds.
     */
    companion object {
        private val CAT_ID = "id"
        private val TITLE = "title"
        private val SHOP_ID = "shopId"
        private val TYPE = "type"
        private val SEARCH = "search"
        private val SHOP_CAT_ID = "shopCatId"

        fun categoryOpen(context: Context, title: String, catId: Int) {
            val intent = Intent(context, ProductListActivity::class.java)
                .putExtra(CAT_ID, catId)
                .putExtra(TITLE, title)
            context.startActivity(intent)
        }

        /**
         * Adding SHOP_ID limits the search to that shop, and the id is also passed on to the
         * product detail screen.
         */
        fun categoryOpen(context: Context, title: String, catId: Int, shopId: Int) {
            val intent = Intent(context, ProductListActivity::class.java)
                .putExtra(SHOP_ID, shopId)
                .putExtra(CAT_ID, catId)
                .putExtra(TITLE, title)
            context.startActivity(intent)
        }

        /**
         * No CAT_ID is put here, so search falls back to SHOP_CAT_ID, which is also absent, and
         * sends category 0 together with the search text.
         */
        fun searchOpen(context: Context, title: String, search: String, shopId: Int) {
            val intent = Intent(context, ProductListActivity::class.java)
                .putExtra(SHOP_ID, shopId)
                .putExtra(SEARCH, search)
                .putExtra(TITLE, title)
            context.startActivity(intent)
        }

        fun marketOpen(context: Context, title: String, catId: Int) {
            val intent = Intent(context, ProductListActivity::class.java)
                .putExtra(CAT_ID, catId)
                .putExtra(TITLE, title)
                .putExtra(TYPE, 1)
            context.startActivity(intent)
        }

        /**
         * shopOpen puts SHOP_CAT_ID instead of CAT_ID, and search's fallback picks it up as the
         * category.
         */
        fun shopOpen(context: Context, title: String, shopId: Int, shopCatId: Int) {
            val intent = Intent(context, ProductListActivity::class.java)
                .putExtra(SHOP_ID, shopId)
                .putExtra(TITLE, title)
                .putExtra(TYPE, 0)
                .putExtra(SHOP_CAT_ID, shopCatId)
            context.startActivity(intent)
        }

        fun topOpen(context: Context, title: String, catId: Int) {
            val intent = Intent(context, ProductListActivity::class.java)
                .putExtra(CAT_ID, catId)
                .putExtra(TITLE, title)
                .putExtra(TYPE, 2)
            context.startActivity(intent)
        }
    }


    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleCategory)
    }

    //region 搜索排序商品
    private val sortAdapter = CateSortAdapter().apply {
        // Choosing a sort restarts from the first page, so results under the old order are
        // replaced rather than mixed in.
        sortCallback = object : SortCallback {
            override fun sort(sort: CateSortUIEntity) {
                search(sort, true)
            }
        }
    }

    /**
     * The category is CAT_ID if present, else SHOP_CAT_ID, else 0. For example, shopOpen(ctx, "t",
     * 5, 12) searches shop 5, category 12, with empty text. The ascending flag is sent only when
     * the option allows sorting, so "weigh" always sends false.
     */
    private fun search(item: CateSortUIEntity, restart: Boolean) {
        viewModel.searchProduct(
            AccountManager.token,
            intent.getIntExtra(SHOP_ID, 0),
            null,
            intent.getStringExtra(SEARCH) ?: "",
            intent.getIntExtra(CAT_ID, intent.getIntExtra(SHOP_CAT_ID, 0)),
            item.type,
            item.canSort && item.sortAsc,
            null,
            restart
        )
    }

    //endregion


    //region 商品
    private val productAdapter: CateProductAdapter = CateProductAdapter().apply {
        loadMoreModule?.apply {
            isEnableLoadMore = true
        }
        loadMoreModule?.apply {
            // Load-more reuses the currently selected sort but passes restart false, unlike the
            // sort and refresh paths.
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    search(sortAdapter.getSelectSort(), false)
                }
            })
        }
        setOnItemChildClickListener { _, view, position ->
            val item = data[position]
            when (view.id) {
            }
        }
    }
    //endregion


    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvCateSort).apply {
            // Three columns, one for each of the three sort options set later in initUI.
            this.layoutManager = GridLayoutManager(this@ProductListActivity, 3)
            this.adapter = sortAdapter
        }

        findViewById<RecyclerView>(R.id.rvCategory).apply {
            this.layoutManager = LinearLayoutManager(this@ProductListActivity)
            this.adapter = productAdapter
            productAdapter.setEmptyView(R.layout.layout_empty_data)
            // Shop id defaults to 0 when the activity was opened without SHOP_ID.
            productAdapter.setOnItemClickListener { _, _, position ->
                ProductDetailActivity2.normalProduct(
                    this@ProductListActivity,
                    productAdapter.data[position].id,
                    shopId = intent.getIntExtra(SHOP_ID, 0)
                )
            }
        }

        val title = intent.getStringExtra(TITLE)
        findViewById<TitleBar>(R.id.titleCategory).setTitleTextContent(title)

        // Only sales and price have canSort, so only those two can ever send an ascending order.
        sortAdapter.setNewData(
            mutableListOf(
                CateSortUIEntity(getString(R.string.composite), "weigh"),
                CateSortUIEntity(getString(R.string.sale), "sales_sum", canSort = true),
                CateSortUIEntity(getString(R.string.price), "price", canSort = true)
            )
        )

        findViewById<SmartRefreshLayout>(R.id.refreshCategory).setOnRefreshListener(object :
            OnRefreshListener {
            // Refresh keeps the current sort and restarts paging from the first page.
            override fun onRefresh(it: RefreshLayout) {
                search(sortAdapter.getSelectSort(), true)
            }
        })
    }

    override fun initData() {
        intent.getIntExtra(SHOP_ID, 0)
        // The first load uses the first sort option, "weigh". It relies on initUI having already
        // filled the sort list, because on an empty list data[0] would throw.
        search(sortAdapter.data[0], true)
    }

    override fun initViewModel() {
        viewModel.productListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // A response with loadMore false ends the pull-to-refresh and replaces the
                    // list. With loadMore true, hasMore chooses between loadMoreComplete, which
                    // allows further pages, and loadMoreEnd, which stops them, and then the items
                    // are appended.
                    it.response?.let { bean ->
                        if (!bean.loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshCategory).finishRefresh()
                        } else {
                            if (bean.hasMore) {
                                productAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                productAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }

                        if (bean.loadMore) {
                            productAdapter.addData(bean.data)
                        } else {
                            productAdapter.setNewData(bean.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // On failure, the current page decides which indicator to stop: above page 1
                    // the load-more is marked failed, otherwise the refresh finishes as
                    // unsuccessful.
                    if (viewModel.page > 1) {
                        productAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshCategory).finishRefresh(false)
                    }
                }
                else -> {}
            }
        })



        viewModel.shareInfoLiveData.observe(this, Observer {
            // The status is reported first, and a friend share opens only on success with non-null
            // data. Missing share text becomes an empty string.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { item ->
                    ShareFriendActivity.open(
                        this,
                        item.shareContent ?: "",
                        item.shareImages.toTypedArray()
                    )
                }
            }
        })
    }

    override fun setViewModel(): CategoryViewModel {
        // ViewModelProvider returns the same CategoryViewModel for this activity across
        // configuration changes, so paging state held there survives rotation.
        return ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                application
            )
        ).get(CategoryViewModel::class.java)
    }

    //region 分享弹窗
    private val sharePopupWindow: ProductSharePopupWindow by lazy {
        // The popup is created on first access, and its callback reads product name, images, url
        // and id back from the popup itself.
        ProductSharePopupWindow(this) { type ->
            when (type) {
                1 -> {
                    ShareUtils.shareUrl2Friends(
                        this,
                        ConfigManager.productShareContent ?: "",
                        sharePopupWindow.productName,
                        sharePopupWindow.productImage.firstOrNull(),
                        sharePopupWindow.shareUrl
                    )
                }
                // The share-image screen needs at least one image, so an empty image list shows a
                // toast instead of opening it.
                2 -> {
                    if (sharePopupWindow.productImage.isNotEmpty()) {
                        ProductShareActivity.open(
                            this@ProductListActivity,
                            goodsId = sharePopupWindow.goodsId,
                            images = sharePopupWindow.productImage.toTypedArray(),
                            productName = sharePopupWindow.productName,
                            productPrice = sharePopupWindow.productPrice
                        )
                    } else {
                        toast(getString(R.string.empty_gallery))
                    }
                }
                else -> {
                    // Any type other than 1 or 2 shares the same url as type 1, with an extra true
                    // argument.
                    ShareUtils.shareUrl2Friends(
                        this,
                        ConfigManager.productShareContent ?: "",
                        sharePopupWindow.productName,
                        sharePopupWindow.productImage.firstOrNull(),
                        sharePopupWindow.shareUrl,
                        true
                    )
                }
            }
        }
    }
    //endregion
}
