/*
 * Shows one category's shops in a four-column grid with paged loading. The category id comes in
 * through the arguments and is stored in this fragment's own view model. initData makes the first
 * request, and the shopListLiveData observer renders each successful response. Scrolling to the
 * end triggers the next request from the adapter's load-more listener. The first page replaces the
 * list with the top shops and then appends shops, while later pages only append.
 */
package com.selvelio.txg.module.home.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.MallCategoryShopAdapter
import com.selvelio.txg.module.home.vm.MallCategoryViewModel

class MallCategoryBrandFragment : ViewModelFragment<MallCategoryViewModel>() {

    private val layoutResId = R.layout.fragment_mall_cate

    override fun getLayoutResId(): Int = layoutResId

    /**
     * The listener reads viewModel when load more fires, not when the adapter is built. Its
     * requests leave out the third argument that initData passes as true.
     */
    private val shopAdapter = MallCategoryShopAdapter().apply {
        loadMoreModule?.run {
            isEnableLoadMore = true
            setOnLoadMoreListener {
                viewModel.mallCategory(AccountManager.token, 0)
            }
        }
    }

    companion object {
        /**
         * This argument key differs from the activity's catId extra key.
         */
        private var ID = "id"
        fun getInstance(id: Int): MallCategoryBrandFragment {
            return MallCategoryBrandFragment().apply {
                arguments = Bundle().apply {
                    putInt(ID, id)
                }
            }
        }
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvMallCate).run {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = shopAdapter
            shopAdapter.setEmptyView(R.layout.layout_empty_data)
        }
    }

    override fun initViewModel() {
        // The id is set before the observer and before initData's request. A missing argument
        // gives 0.
        viewModel.cateId = arguments?.getInt(ID) ?: 0
        viewModel.shopListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.run {
                        // hasMore decides whether the adapter keeps offering pages or shows its
                        // end state.
                        if (this.hasMore)
                            shopAdapter.loadMoreModule?.loadMoreComplete()
                        else
                            shopAdapter.loadMoreModule?.loadMoreEnd()

                        // A top-shop list that is not mutable clears the adapter instead
                        if (!this.loadMore)
                            shopAdapter.setNewData(this.topShop as? MutableList<BaseNode>)

                        // Shops are appended on every page, after the top shops on the first page.
                        shopAdapter.addData(this.shops)
                    }
                }
                // Marks the load-more footer as failed for the page that was requested.
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    shopAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {}
            }
        }
    }

    override fun initData() {
        viewModel.mallCategory(AccountManager.token, 0, true)
    }

    /**
     * This instance is owned by the fragment, so its shopListLiveData and paging are not shared
     * with the activity.
     */
    override fun setViewModel(): MallCategoryViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(MallCategoryViewModel::class.java)
    }
}
