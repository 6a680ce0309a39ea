/*
 * Shows the user's collection list in one RecyclerView, loaded through CollectionViewModel with
 * pull-to-refresh. initData requests it with the account token and the app's shop id.
 * initViewModel watches collectionLiveData. On success, the reply's loadMore flag decides whether
 * the list is replaced or appended and which indicator is closed. On failure, the view model's
 * page decides which indicator is marked failed.
 */
package com.selvelio.txg.module.mine.ui

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.mine.adapter.CollectionAdapter
import com.selvelio.txg.module.mine.vm.CollectionViewModel

/**
 * 我的收藏
 */
class CollectionActivity : ViewModelActivity<CollectionViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_collection
    /**
     * Lazy, so each fragment is built at most once, on its first access through
     * getCurrentFragment.
     */
    private val goodsFragment: CollectionGoodsFragment by lazy {
        CollectionGoodsFragment.newInstance(
            CollectionGoodsFragment.TYPE_GOODS
        )
    }
    private val shopFragment: CollectionGoodsFragment by lazy {
        CollectionGoodsFragment.newInstance(
            CollectionGoodsFragment.TYPE_SHOPS
        )
    }

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleCollection)

    private val collectionAdapter = CollectionAdapter()

    override fun initUI() {
        val rvCollection = findViewById<RecyclerView>(R.id.rvCollection)
        rvCollection.run {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false // 取消动画
            layoutManager = LinearLayoutManager(this@CollectionActivity)
            adapter = collectionAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.refreshCollection).run {
            // Pull-to-refresh reruns exactly the request used for the first load.
            setOnRefreshListener {
                initData()
            }
        }
    }

    override fun initData() {
        viewModel.collectionList(
            AccountManager.token,
            CustomApplication.shopId.toString(),
            true
        )
    }

    override fun initViewModel() {
        viewModel.collectionLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // loadMore separates a refresh reply from a page append: a refresh closes
                        // the pull indicator, while an append closes the load-more footer and
                        // marks the end when hasMore is false.
                        if (!loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshCollection).finishRefresh()
                        } else {
                            if (hasMore) {
                                collectionAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                collectionAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        // Example: a refresh reply with 10 items replaces the list, then a
                        // loadMore reply with 10 more leaves 20 rows.
                        if (loadMore) {
                            collectionAdapter.addData(data)
                        } else {
                            collectionAdapter.setNewData(data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // The view model's page, not the reply, picks the indicator here: at page 1 or
                    // below the refresh is marked failed, and above it the load-more footer is.
                    if (viewModel.page <= 1) {
                        findViewById<SmartRefreshLayout>(R.id.refreshCollection).finishRefresh(false)
                    } else {
                        when (viewModel.type) {
                            CollectionGoodsFragment.TYPE_GOODS -> collectionAdapter.loadMoreModule?.loadMoreFail()
                            else -> collectionAdapter.loadMoreModule?.loadMoreFail()
                        }
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Position 0 gives the goods fragment; any other position, negative included, gives the shops
     * fragment.
     */
    private fun getCurrentFragment(position: Int): CollectionGoodsFragment {
        return when (position) {
            0 -> goodsFragment
            else -> shopFragment
        }
    }

    /**
     * Keyed to this activity, so the same CollectionViewModel and its page state survive
     * configuration changes.
     */
    override fun setViewModel(): CollectionViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(CollectionViewModel::class.java)
    }

    fun refreshTitleAndBottom(fragment: CollectionGoodsFragment) {
    }

}
