/*
 * Shows a vertical list of commodities in one of two modes, chosen by the TYPE extra. Mode 0 loads
 * one event through getGoodsActivity and shows its title, header image and goods with
 * EventCommodityAdapter. Any other mode pages through searchProduct results in
 * RecommendCommodityAdapter, with pull-to-refresh and load-more. initUI must run before initData
 * because it reads openType, which initData and the refresh listener branch on. The observers
 * registered in initViewModel apply each response to the adapters and stop the refresh or
 * load-more indicator.
 */
package com.selvelio.txg.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.base.GlideApp
import com.selvelio.txg.module.home.adapter.EventCommodityAdapter
import com.selvelio.txg.module.home.adapter.RecommendCommodityAdapter
import com.selvelio.txg.module.home.vm.EventCommodityViewModel
import com.selvelio.txg.module.product.ui.ProductDetailActivity2

class EventCommodityActivity : ViewModelActivity<EventCommodityViewModel>() {

    /**
     * 0 selects event mode; it is read from the TYPE extra in initUI, so it stays 0 until then.
     */
    var openType = 0
    private val eventCommodityAdapter = EventCommodityAdapter()
    private val recommendCommodityAdapter = RecommendCommodityAdapter()

    override fun initUI() {
        findViewById<TitleBar>(R.id.titleEvent).setFragmentStatusBar()
        openType = intent.getIntExtra(TYPE, 0)
        // Only the search mode gets a fixed title here, picked by ACTIVITY_TYPE: 0 gives the first
        // title and any other value the second. Event mode takes its title later from the event
        // response.
        if (openType != 0) {
            val type = intent.getIntExtra(ACTIVITY_TYPE, 0)
            findViewById<TitleBar>(R.id.titleEvent).setTitleTextContent(if (type == 0) "掌柜推荐" else "限时抢购")
        }
        val rv = findViewById<RecyclerView>(R.id.rvEventCommodity)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Only one adapter is attached, but listeners are set on both, so the detached adapter's
        // listeners never fire.
        if (openType == 0) rv.adapter = eventCommodityAdapter else rv.adapter = recommendCommodityAdapter
        eventCommodityAdapter.setOnItemClickListener { _, _, p ->
            val item = eventCommodityAdapter.data[p]
            ProductDetailActivity2.normalProduct(this, item.id, shopId = CustomApplication.shopId)
        }
        recommendCommodityAdapter.setOnItemClickListener { _, _, p ->
            val item = recommendCommodityAdapter.data[p]
            ProductDetailActivity2.normalProduct(this, item.id, shopId = CustomApplication.shopId)
        }
        // The false argument asks for the next page. Refresh and the first load pass true instead,
        // with the same ACTIVITY_TYPE value.
        recommendCommodityAdapter.loadMoreModule?.setOnLoadMoreListener {
            viewModel.searchProduct(intent.getIntExtra(ACTIVITY_TYPE, 0), false)
        }
        eventCommodityAdapter.setOnItemChildClickListener { _, v, p ->
            if (v.id == R.id.tvEventAddCart) {
                val item = eventCommodityAdapter.data[p]
                // The cart request is a string map that always adds a quantity of 1 of the tapped
                // item, for the shop held in CustomApplication.
                val data = hashMapOf(
                        "goods_id" to item.id.toString(),
                        "goods_num" to "1",
                        "shop_id" to CustomApplication.shopId.toString())
                viewModel.addCart(data)
            }
        }
        // Refresh repeats the first load for the current mode, so a pull re-fetches the event or
        // restarts the search.
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshCategory)
        refresh.setOnRefreshListener {
            if (openType == 0) {
                viewModel.getGoodsActivity(
                        AccountManager.token,
                        intent.getIntExtra(PARAMS, 0)
                )
            } else {
                viewModel.searchProduct(intent.getIntExtra(ACTIVITY_TYPE, 0), true)
            }
        }
    }

    override fun initData() {
        if (openType == 0) {
            viewModel.getGoodsActivity(
                    AccountManager.token,
                    intent.getIntExtra(PARAMS, 0)
            )
        } else {
            viewModel.searchProduct(intent.getIntExtra(ACTIVITY_TYPE, 0), true)
        }
    }

    override fun initViewModel() {
        viewModel.productListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        // A response that is not load-more ends the pull-to-refresh. A load-more
                        // response instead ends paging: it completes when hasMore is true and
                        // marks the end otherwise.
                        if (!loadMore) findViewById<SmartRefreshLayout>(R.id.refreshCategory).finishRefresh()
                        else {
                            if (hasMore) recommendCommodityAdapter.loadMoreModule?.loadMoreComplete()
                            else recommendCommodityAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        // Load-more pages are appended, while a refresh replaces the whole list.
                        if (loadMore) recommendCommodityAdapter.addData(data) else recommendCommodityAdapter.setNewData(data)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // The page number decides which indicator failed. For example, page 2 means a
                    // load-more failed, so paging shows a retry state, while page 1 stops the
                    // refresh with a failed result.
                    if (viewModel.page > 1) recommendCommodityAdapter.loadMoreModule?.loadMoreFail()
                    else findViewById<SmartRefreshLayout>(R.id.refreshCategory).finishRefresh(false)
                }
                else -> {}
            }
        })
        viewModel.eventLiveData.observe(this, Observer {
            // This runs for every status, before the success check below.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.apply {
                    findViewById<TitleBar>(R.id.titleEvent).setTitleTextContent(title)
                    // The header is rebuilt from the event image on each successful load,
                    // replacing the previous one.
                    eventCommodityAdapter.setHeaderView(createHeaderView(image))
                    eventCommodityAdapter.setNewData(goodsGroup)
                    findViewById<SmartRefreshLayout>(R.id.refreshCategory).finishRefresh(true)
                }
            }
        })
        viewModel.addCartLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.add_cart_success))
            }
        })
    }

    /**
     * Builds the header view and starts a Glide load of the image URL into it, which completes
     * after the view is returned.
     */
    fun createHeaderView(image: String): View {
        val view = layoutInflater.inflate(R.layout.item_commodity_image, null)
        val iv = view.findViewById<ImageView>(R.id.ivEventCommodityImage)
        GlideApp.with(view).asDrawable().load(image).into(iv)
        return view
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_event_commodity
    }

    override fun setViewModel(): EventCommodityViewModel {
        // The ViewModelProvider scoped to this activity returns the same view model instance on
        // later calls, including after a configuration change.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(EventCommodityViewModel::class.java)
    }

    companion object {
        private var TITLE = "title"
        private var TYPE = "type"
        private var ACTIVITY_TYPE = "activityType"
        private var PARAMS = "params"

        /**
         * Starts event mode; params is the value passed to getGoodsActivity and defaults to 0.
         */
        fun open(context: Context, title: String, params: Int = 0) {
            context.startActivity(Intent(context, EventCommodityActivity::class.java)
                    .putExtra(TITLE, title).putExtra(PARAMS, params).putExtra(TYPE, 0))
        }

        /**
         * Starts search mode; activityType picks the title and is passed to every searchProduct
         * call.
         */
        fun openRecommend(context: Context, activityType: Int) {
            context.startActivity(Intent(context, EventCommodityActivity::class.java)
                    .putExtra(TYPE, 1).putExtra(ACTIVITY_TYPE, activityType))
        }
    }
}
