/*
 * Lists after-sale refund records page by page, with pull-to-refresh and load-more. initData, a
 * pull-refresh and an OK result from the refund detail screen call list(true), while reaching the
 * end of the list calls list() with no argument. refundListLiveData reports each page back, and
 * its loadMore and hasMore flags decide whether the adapter's data is replaced or appended and
 * which refresh or load-more state is ended. Tapping a row opens its refund detail for a result,
 * and tapping the product image or the shop opens the product or shop page.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.AfterSaleAdapter
import com.selvelio.txg.module.mine.entity.RefundListEntity
import com.selvelio.txg.module.mine.vm.AfterSaleViewModel
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.module.order.ui.OrderRefundDetailActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity

class AfterSaleActivity : ViewModelActivity<AfterSaleViewModel>() {

    /**
     * The adapter is built during construction, so its listeners read viewModel and
     * requestCodeStatusChange only when invoked, after both are available.
     */
    private val afterSaleAdapter = AfterSaleAdapter().apply {
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.list()
        }
        setOnItemClickListener { adapter, view, position ->
            data[position].run {
                // Passes the record's id, orderId and goodsId with request code 1092, so
                // onActivityResult can reload the list when the detail screen returns OK.
                OrderRefundDetailActivity.open(this@AfterSaleActivity, id, orderId, goodsId, requestCodeStatusChange)
            }
        }
        setOnItemChildClickListener { adapter, view, position ->
            data[position].run {
                when (view.id) {
                    R.id.ivAfterSaleProduct -> {
                        goods?.also {
                            // Skipped when the record has no goods; goodsId is converted to Int
                            // for the product screen.
                            ProductDetailActivity.normalProduct(this@AfterSaleActivity, it.goodsId.toInt())
                        }
                    }
                    R.id.ivAfterSaleShop, R.id.tvAfterSaleShopName -> {
                        shop?.also { ShopActivity.open(this@AfterSaleActivity, it.shopName, it.id) }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleAfterSale)

    override fun getLayoutResId(): Int = R.layout.activity_after_sale

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvAfterSale).also {
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).also {
                getDrawable(R.drawable.divider_vertical_1)?.apply { it.setDrawable(this) }
            })
            it.adapter = afterSaleAdapter
            // Shown by the adapter when its data list is empty, for example after a first page
            // with no records.
            afterSaleAdapter.setEmptyView(R.layout.layout_empty_data)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshAfterSale).setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        viewModel.list(true)
    }

    override fun initViewModel() {
        viewModel.refundListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.also {
                        // Example: a first load or refresh (loadMore false) ends the spinner and
                        // replaces the list. A later page with hasMore true marks load-more
                        // complete and appends its rows, and with hasMore false it shows the end
                        // footer and appends.
                        if (!it.loadMore)
                            findViewById<SmartRefreshLayout>(R.id.refreshAfterSale).finishRefresh()
                        else if (it.hasMore)
                            afterSaleAdapter.loadMoreModule?.loadMoreComplete()
                        else
                            afterSaleAdapter.loadMoreModule?.loadMoreEnd()
                        if (it.loadMore)
                            afterSaleAdapter.addData(it.data)
                        else
                            afterSaleAdapter.setNewData(it.data)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page above 1 is treated as a failed load-more; otherwise the pull-refresh
                    // is ended as failed.
                    if (viewModel.page > 1) afterSaleAdapter.loadMoreModule?.loadMoreFail()
                    else findViewById<SmartRefreshLayout>(R.id.refreshAfterSale).finishRefresh(false)
                }
                else -> {}
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    requestCodeStatusChange -> {
                        viewModel.list(true)
                        findViewById<RecyclerView>(R.id.rvAfterSale).scrollTo(0, 0)
                    }
                }
            }
        }
    }


    internal val requestCodeStatusChange = 1092

    override fun setViewModel(): AfterSaleViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(AfterSaleViewModel::class.java)
    }
}
