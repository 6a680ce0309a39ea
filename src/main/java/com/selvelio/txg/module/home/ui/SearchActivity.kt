/*
 * Product search screen that shows saved search keys in a horizontal list and swaps to a paged,
 * pull-to-refresh product list once a search result arrives. The companion launchers put category,
 * shop and type extras into the Intent, and initViewModel copies them into SearchViewModel. Both
 * initViewModel and initData assign viewModel.shopId, so whichever runs last decides it. A search
 * from the button, the keyboard action or a history tap opens ProductListActivity, saves the key
 * and arms the refresh flag. LiveData observers then update the product list, the history list and
 * the share screen.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus.Status
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.base.SearchHistory
import com.selvelio.txg.module.home.adapter.CateProductAdapter
import com.selvelio.txg.module.home.adapter.SearchHistoryAdapter
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.home.popup.ConfirmDeletePopupWindow
import com.selvelio.txg.module.home.vm.SearchViewModel
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.module.product.ui.ProductShareActivity
import com.selvelio.txg.module.product.ui.ShareFriendActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.ShareUtils
import com.selvelio.txg.utils.TextWatcherWrapper
import kotlinx.android.synthetic.main.activity_search.*
import razerdp.util.KeyboardUtils

/**
 * description: 商品搜索
 */
class SearchActivity : ViewModelActivity<SearchViewModel>() {

    /**
     * Set after each launched search and read when the input becomes empty, so history is fetched
     * again only once per search rather than on every clear.
     */
    private var refresh = false

    /**
     * Built during property initialisation, but the click lambda touches etSearch and viewModel
     * only when tapped, after the layout and view model exist.
     */
    private val historyAdapter =
        SearchHistoryAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val key = data[position].searchKey
                etSearch.setText(key)
                // Moves the cursor to the end of the inserted key, e.g. a 4-character key puts the
                // selection at index 4.
                etSearch.setSelection(key.length)
                if (KeyboardUtils.isOpen()) {
                    KeyboardUtils.close(etSearch)
                }
                // The same key is passed as both string arguments, and the shop comes from
                // CustomApplication, not viewModel.shopId.
                ProductListActivity.searchOpen(
                    this@SearchActivity,
                    key,
                    key,
                    CustomApplication.shopId
                )
                viewModel.saveSearchKey(key)
                refresh = true
            }
        }

    private val searchAdapter =
        CateProductAdapter().apply {
            // Each extra page searches with whatever etSearch holds at that moment, not the text
            // of the first page, and uses the default for searchProduct's second argument.
            loadMoreModule?.setOnLoadMoreListener {
                viewModel.searchProduct(etSearch.text.toString())
            }
            setOnItemChildClickListener { _, view, position ->
                data[position].run {
                    when (view.id) {
                    }
                }
            }
        }

    companion object {

        /**
         * initViewModel reads each of these keys, and a missing extra falls back to 0.
         */
        private const val CAT_ID = "id"
        private const val SHOP_ID = "shopId"
        private const val TYPE = "type"
        private const val SHOP_CAT_ID = "shopCatId"

        /**
         * Sets no TYPE, so the view model sees type 0; mallOpen builds the same Intent.
         */
        fun homeOpen(activity: Activity, catId: Long) {
            val intent = Intent(activity, SearchActivity::class.java)
                .putExtra(CAT_ID, catId)
            activity.startActivity(intent)
        }

        /**
         * Marks the search as type 1 alongside the category.
         */
        fun marketOpen(activity: Activity, catId: Long) {
            val intent = Intent(activity, SearchActivity::class.java)
                .putExtra(TYPE, 1)
                .putExtra(CAT_ID, catId)
            activity.startActivity(intent)
        }

        /**
         * Sends only type 2, so catId is read as 0.
         */
        fun topOpen(activity: Activity) {
            val intent = Intent(activity, SearchActivity::class.java)
                .putExtra(TYPE, 2)
            activity.startActivity(intent)
        }

        fun mallOpen(activity: Activity, catId: Long) {
            val intent = Intent(activity, SearchActivity::class.java)
                .putExtra(CAT_ID, catId)
            activity.startActivity(intent)
        }

        fun shopOpen(activity: Activity, shopId: Long) {
            val intent = Intent(activity, SearchActivity::class.java)
                .putExtra(SHOP_ID, shopId)
            activity.startActivity(intent)
        }

    }

    /**
     * Created on the first clear tap; confirming the popup asks the view model to delete the
     * stored keys.
     */
    private val deletePopupWindow by lazy {
        ConfirmDeletePopupWindow(this) {
            viewModel.cleanSearchKey()
        }
    }

    /**
     * The callback refers to sharePopupWindow itself, which is safe because it runs only after the
     * lazy value is set. Choice 1 shares the link, choice 2 opens the image share, and any other
     * value shares the link with the extra true flag.
     */
    private val sharePopupWindow: ProductSharePopupWindow by lazy {
        ProductSharePopupWindow(this) {
            when (it) {
                1 ->
                    ShareUtils.shareUrl2Friends(
                        this,
                        ConfigManager.productShareContent ?: "",
                        sharePopupWindow.productName,
                        sharePopupWindow.productImage.firstOrNull(),
                        sharePopupWindow.shareUrl
                    )
                // The image share needs at least one product image; with none, only a toast is
                // shown.
                2 ->
                    if (sharePopupWindow.productImage.isNotEmpty()) {
                        ProductShareActivity.open(
                            this,
                            sharePopupWindow.goodsId,
                            sharePopupWindow.productImage.toTypedArray(),
                            sharePopupWindow.productName,
                            sharePopupWindow.productPrice
                        )
                    } else {
                        toast(getString(R.string.empty_gallery))
                    }
                else ->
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

    /**
     * Uses the Android factory so SearchViewModel is built with the application instance.
     */
    override fun setViewModel() =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[SearchViewModel::class.java]

    override fun getLayoutResId() = R.layout.activity_search

    override fun statusTitleBar() = titleSearch

    override fun initUI() {
        // Closes the keyboard before showing the confirm popup.
        ivSearchClear.setOnClickListener {
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(etSearch)
            }
            deletePopupWindow.showPopupWindow()
        }

        rvHistory.run {
            // History keys scroll sideways in a single row.
            layoutManager = LinearLayoutManager(this@SearchActivity, RecyclerView.HORIZONTAL, false)
            adapter = historyAdapter
        }

        rvSearch.run {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = searchAdapter
        }
        // Shown whenever the product adapter holds no items.
        searchAdapter.setEmptyView(
            layoutInflater.inflate(R.layout.layout_empty_data, null).apply {
                findViewById<TextView>(R.id.tvEmpty).run {
                    text = getString(R.string.search_empty_hint)
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_search_empty)
                    // setCompoundDrawablesRelative draws nothing unless bounds are set, so the
                    // intrinsic size is applied here.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    setCompoundDrawablesRelative(null, drawable, null, null)
                }
            }
        )

        // 点击搜索
        tvSearch.setOnClickListener {
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(etSearch)
            }
            // An empty input launches nothing and arms no refresh, though the keyboard is still
            // closed.
            if (!etSearch.text.isNullOrEmpty()) {
                ProductListActivity.searchOpen(
                    this@SearchActivity,
                    etSearch.text.toString(),
                    etSearch.text.toString(),
                    CustomApplication.shopId
                )
                viewModel.saveSearchKey(etSearch.text.toString())
                refresh = true
            }
        }

        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Reuses the button's logic for the keyboard search key; returning true consumes
                // the action, and any other action is left to the system.
                tvSearch.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        etSearch.addTextChangedListener(
            TextWatcherWrapper {
                // Only an empty input switches back to history; typing text does not hide it,
                // because only a successful product response does.
                if (it.isNullOrEmpty()) {
                    viewHistory.visibility = View.VISIBLE
                    refreshSearch.visibility = View.GONE
                    if (refresh) {
                        viewModel.getSearchKey()
                        refresh = false
                    }
                }
            }
        )

        // Pull-to-refresh passes true to searchProduct with the current text.
        refreshSearch.setOnRefreshListener {
            viewModel.searchProduct(etSearch.text.toString(), true)
        }
    }

    override fun initViewModel() {
        viewModel.run {
            catId = intent.getLongExtra(CAT_ID, 0)
            shopCatId = intent.getLongExtra(SHOP_CAT_ID, 0)
            shopId = intent.getLongExtra(SHOP_ID, 0)
            type = intent.getIntExtra(TYPE, 0)

            // Observer handles both first-page and extra-page results.
            productListLiveData.observe(this@SearchActivity, {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.response?.let { response ->
                            viewHistory.visibility = View.GONE
                            refreshSearch.visibility = View.VISIBLE

                            // A first-page response only ends the pull-to-refresh. An extra-page
                            // response ends loading as complete when hasMore is true, or as
                            // finished when it is false.
                            if (!response.loadMore) refreshSearch.finishRefresh()
                            else
                                if (response.hasMore)
                                    searchAdapter.loadMoreModule?.loadMoreComplete()
                                else
                                    searchAdapter.loadMoreModule?.loadMoreEnd()
                            // Extra pages are appended and first pages replace the list, e.g. page
                            // 1 with 10 items then page 2 with 10 gives 20 rows.
                            if (response.loadMore)
                                searchAdapter.addData(response.data)
                            else
                                searchAdapter.setNewData(response.data)
                        }
                    }
                    Status.FAILURE -> {
                        it.exception?.printStackTrace()
                        toast(it.statusTip)
                        // A failure past page 1 marks load-more as failed so it can be retried;
                        // otherwise the refresh is closed as unsuccessful.
                        if (viewModel.page > 1) searchAdapter.loadMoreModule?.loadMoreFail()
                        else refreshSearch.finishRefresh(false)
                    }
                    else -> {
                    }
                }
            })

            // Every history emission replaces the whole list.
            historyLiveData.observe(this@SearchActivity, {
                historyAdapter.setNewData(it)
            })

            shareInfoLiveData.observe(this@SearchActivity, {
                // The status is handed to the base class first, and the screen opens only on
                // success.
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == Status.SUCCESS) {
                    it.response?.run {
                        // Nothing opens when data is null; a null shareContent is sent as an empty
                        // string.
                        data?.run {
                            ShareFriendActivity.open(
                                this@SearchActivity,
                                shareContent ?: "",
                                shareImages.toTypedArray()
                            )
                        }
                    }
                }
            })
        }
    }

    override fun initData() {
        // Converted with toLong, and this replaces any shopId copied from the Intent if it runs
        // later.
        viewModel.shopId = CustomApplication.shopId.toLong()
        // Loads saved keys once at start-up; later reloads happen only through the refresh flag.
        viewModel.getSearchKey()
    }
}
