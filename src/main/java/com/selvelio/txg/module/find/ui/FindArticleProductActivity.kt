/*
 * Lets the user pick a product and hands it back to the launching screen as an activity result. On
 * start the view model loads a product list. The search button queries matching products into a
 * second list, which only appears after a successful search. Both lists share one pattern: pages
 * from the view model's LiveData are appended or replace the list, and hasMore decides whether
 * load-more stays open. Tapping a row finishes the screen with RESULT_OK, putting the chosen entry
 * in the "data" extra of the activity's own intent.
 */
package com.selvelio.txg.module.find.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.AssociateProductAdapter
import com.selvelio.txg.module.find.entity.AssociateProductEntity
import com.selvelio.txg.module.find.vm.FindViewModel
import com.selvelio.txg.utils.TextWatcherWrapper
import kotlinx.android.synthetic.main.activity_find_article_product.*
import java.io.Serializable

class FindArticleProductActivity : ViewModelActivity<FindViewModel>() {
    companion object {
        /**
         * The caller must pick up the result under requestCode in its onActivityResult and read
         * the "data" extra there.
         */
        fun selectProduct(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, FindArticleProductActivity::class.java), requestCode
            )
        }
    }

    override fun statusTitleBar(): View {
        return titlePublishProduct
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_find_article_product
    }

    override fun initViewModel() {
        viewModel.productListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // A load-more page is appended, while any other response replaces the
                        // whole list, so a fresh load drops earlier rows.
                        if (isLoadMore) {
                            productAdapter.addData(data)
                        } else {
                            productAdapter.setNewData(data)
                        }
                        // loadMoreComplete leaves paging open for the next scroll to the end, and
                        // loadMoreEnd stops it.
                        if (hasMore) {
                            productAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            productAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Marking the load as failed lets the adapter offer a retry instead of staying
                    // stuck in the loading state.
                    productAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {
                }
            }
        })
        viewModel.searchProductLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // The search list stays hidden until a search first succeeds, and each
                        // later success shows it again.
                        rvArticlePublishSearch.visibility = View.VISIBLE
                        if (isLoadMore) {
                            searchProductAdapter.addData(data)
                        } else {
                            searchProductAdapter.setNewData(data)
                        }
                        if (hasMore) {
                            searchProductAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            searchProductAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    searchProductAdapter.loadMoreModule?.loadMoreFail()
                }
                else -> {
                }
            }
        })
    }

    override fun initUI() {
        tvArticlePublishSearch.setOnClickListener {
            // Reads the current text, using an empty string when it is null, and passes true,
            // which the load-more call below leaves out.
            viewModel.searchAssociateProduct(
                AccountManager.token,
                etArticlePublishSearch.text?.toString() ?: "",
                true
            )
        }
        etArticlePublishSearch.addTextChangedListener(TextWatcherWrapper {
            // Only blank text hides the results, and typing again does not bring them back until
            // the next successful search.
            if (it.isNullOrBlank()) {
                rvArticlePublishSearch.visibility = View.GONE
            }
        })
        rvArticlePublishProduct.run {
            layoutManager = LinearLayoutManager(this@FindArticleProductActivity)
            adapter = productAdapter
            productAdapter.setEmptyView(R.layout.layout_empty_data)
        }
        rvArticlePublishSearch.run {
            layoutManager = LinearLayoutManager(this@FindArticleProductActivity)
            adapter = searchProductAdapter
            searchProductAdapter.setEmptyView(R.layout.layout_empty_data)
        }
    }

    override fun initData() {
        viewModel.associateProductList(AccountManager.token)
    }

    override fun setViewModel(): FindViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(FindViewModel::class.java)
    }

    /**
     * Built as the activity is constructed, before initUI attaches it, so the listeners reach
     * viewModel only when they fire.
     */
    private val productAdapter = AssociateProductAdapter().apply {
        loadMoreModule?.run {
            isEnableLoadMore = true
            // Lets load-more start even when the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = true
            setOnLoadMoreListener {
                viewModel.associateProductList(AccountManager.token)
            }
        }
        setOnItemClickListener { _, _, position ->
            // Only product entries are handed back; other rows finish without data
            if (data[position].itemType == AssociateProductEntity.TYPE_PRODUCT) {
                intent.putExtra("data", data[position] as Serializable)
            }
            // Runs for every row, so tapping a non-product entry still returns RESULT_OK, just
            // without the "data" extra.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val searchProductAdapter = AssociateProductAdapter().apply {
        loadMoreModule?.run {
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = true
            setOnLoadMoreListener {
                // Reads the text as it is at scroll time, so if the field was edited without
                // pressing search, the next page uses the new query.
                viewModel.searchAssociateProduct(
                    AccountManager.token,
                    etArticlePublishSearch.text?.toString() ?: ""
                )
            }
        }
        // Unlike the main list, this one returns every tapped row, whatever its item type.
        setOnItemClickListener { _, _, position ->
            intent.putExtra("data", data[position] as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
