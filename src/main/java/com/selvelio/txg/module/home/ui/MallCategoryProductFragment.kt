/*
 * Shows one mall category's goods in a vertical list backed by a MallCategoryViewModel scoped to
 * this fragment. The category id travels from getInstance through the arguments into
 * viewModel.cateId, and cateId must be set before the first mallCategory request goes out.
 * initData asks for the first page, and the adapter's load-more listener asks for the following
 * ones. Every answer arrives on shopListLiveData. On success the page is appended or replaces the
 * list, and hasMore decides whether load-more continues. On failure the fragment shows a toast and
 * marks the load as failed.
 */
package com.selvelio.txg.module.home.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.adapter.CateProductAdapter
import com.selvelio.txg.module.home.vm.MallCategoryViewModel
import com.selvelio.txg.module.product.ui.ProductDetailActivity2

/**
 * Product page of a mall category: the category's goods (mallCategory with type 1), paged like the
 * brand page beside it.
 */
class MallCategoryProductFragment : ViewModelFragment<MallCategoryViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_mall_cate

    /**
     * The listeners read viewModel only when they fire, so building the adapter during
     * construction does not touch the view model.
     */
    private val productAdapter = CateProductAdapter().apply {
        loadMoreModule?.run {
            isEnableLoadMore = true
            setOnLoadMoreListener {
                // Later pages use type 1 without the third argument, unlike the first request in
                // initData.
                viewModel.mallCategory(AccountManager.token, 1)
            }
        }
        // Opens the tapped product as a normal product tied to the application-wide shop id, not
        // to this category.
        setOnItemClickListener { _, _, position ->
            ProductDetailActivity2.normalProduct(context, data[position].id, shopId = CustomApplication.shopId)
        }
    }

    companion object {
        /**
         * Argument key under which getInstance stores the category id.
         */
        private var ID = "id"
        fun getInstance(id: Int): MallCategoryProductFragment {
            return MallCategoryProductFragment().apply {
                arguments = Bundle().apply {
                    putInt(ID, id)
                }
            }
        }
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvMallCate).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = productAdapter
            productAdapter.setEmptyView(R.layout.layout_empty_data)
        }
    }

    override fun initViewModel() {
        // A missing argument gives category id 0.
        viewModel.cateId = arguments?.getInt(ID) ?: 0
        viewModel.shopListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.run {
                        // With hasMore false, load-more ends and the list stops asking for pages;
                        // with true, only this load is completed.
                        if (this.hasMore)
                            productAdapter.loadMoreModule?.loadMoreComplete()
                        else
                            productAdapter.loadMoreModule?.loadMoreEnd()
                        // An appended page adds to the list, while a fresh load replaces it, so a
                        // refresh drops earlier pages.
                        if (this.loadMore)
                            productAdapter.addData(this.goods)
                        else
                            productAdapter.setNewData(this.goods)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Marks the load as failed so the load-more footer can be retried instead of
                    // staying in loading.
                    productAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {}
            }
        }
    }

    override fun initData() {
        // First-page request; the third argument true is what separates it from the load-more
        // calls.
        viewModel.mallCategory(AccountManager.token, 1, true)
    }

    override fun setViewModel(): MallCategoryViewModel {
        // Keyed to this fragment, so each category fragment keeps its own view model and paging
        // state.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(MallCategoryViewModel::class.java)
    }
}
