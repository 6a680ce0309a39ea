/*
 * Shows a paged, pull-to-refresh list of a user's collected items, either goods or shops, picked
 * by the type argument. The type is read from the arguments in initViewModel, and every later
 * method branches on it to pick one of two adapters, so only one adapter is ever attached and
 * updated. Requests go through CollectionViewModel.collectionList. Results come back on
 * collectionLiveData, which finishes the refresh or load-more state and then replaces or appends
 * rows. Edit mode lives in the view model's editMode LiveData, and a successful cancelCollection
 * triggers a full reload.
 */
package com.selvelio.txg.module.mine.ui

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.mine.adapter.CollectionGoodsAdapter
import com.selvelio.txg.module.mine.adapter.CollectionShopAdapter
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.module.mine.vm.CollectionViewModel
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.module.product.ui.ProductShareActivity
import com.selvelio.txg.module.product.ui.ShareFriendActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.ShareUtils

class CollectionGoodsFragment : ViewModelFragment<CollectionViewModel>() {
    /**
     * The constructor lambda posts a CollectStatusChangeEvent carrying the current type and
     * whatever value the adapter passes. Load-more asks for the next page by calling
     * collectionList without the trailing true that initData passes.
     */
    private val goodsAdapter = CollectionGoodsAdapter {
        RxBus.post(CollectStatusChangeEvent(viewModel.type, it))
    }.apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.collectionList(AccountManager.token, CustomApplication.shopId.toString())
        }
        setOnItemChildClickListener { _, view, position ->
            val item = data[position]
            item.goods?.let {
                when (view.id) {
                    R.id.tvCollectionTagShareEarn -> {
                        sharePopupWindow.apply {
                            // An empty shareEarn is shown as "0.0". A null shareUrl becomes an
                            // empty string.
                            shareEarn = it.shareEarn.ifEmpty { "0.0" }
                            productName = it.goodsName
                            productPrice = it.price
                            // The popup keeps a one-element image list, which the popup callback
                            // later reads at index 0.
                            productImage = mutableListOf(it.image)
                            goodsId = it.id
                            shareUrl = it.shareUrl ?: ""
                        }.showPopupWindow()
                    }
                    R.id.tvCollectionTagMatter -> {
                        ShareFriendActivity.open(requireActivity(), it.shareContent, it.shareImages.toTypedArray())
                    }
                }
            }
        }
    }
    /**
     * Unlike goodsAdapter, load-more is not enabled here. It is switched on for the active adapter
     * in initData.
     */
    private val shopAdapter = CollectionShopAdapter {
        RxBus.post(CollectStatusChangeEvent(viewModel.type, it))
    }.apply {
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.collectionList(AccountManager.token, CustomApplication.shopId.toString())
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.fragment_collection
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvCollection).apply {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = if (viewModel.type == TYPE_GOODS) goodsAdapter else shopAdapter
            if (viewModel.type == TYPE_GOODS) goodsAdapter.setEmptyView(R.layout.layout_empty_data)
            else shopAdapter.setEmptyView(R.layout.layout_empty_data)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection).apply {
            setOnRefreshListener {
                // Pull-to-refresh runs the same path as the first load, so it also leaves edit
                // mode and re-enables load-more.
                initData()
            }
        }
    }

    override fun initViewModel() {
        // A missing argument falls back to goods. Any value other than "goods" takes the shop
        // branch everywhere in this class.
        viewModel.type = arguments?.getString(TYPE) ?: TYPE_GOODS
        viewModel.editMode.observe(viewLifecycleOwner, Observer {
            if (viewModel.type == TYPE_GOODS) goodsAdapter.editMode = it
            else shopAdapter.editMode = it
        })
        viewModel.cancelCollectionLiveData.observe(viewLifecycleOwner, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            // After a successful cancel, the list is reloaded from the start so the removed items
            // disappear.
            if (it.status == HttpResponseStatus.Status.SUCCESS) viewModel.collectionList(AccountManager.token, CustomApplication.shopId.toString(), true)
        })
        viewModel.collectionLiveData.observe(viewLifecycleOwner, Observer {
            when(it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { result ->
                        if (viewModel.type == TYPE_GOODS) {
                            // For example, a response with loadMore = false ends the
                            // pull-to-refresh and replaces the rows. With loadMore = true and
                            // hasMore = true, load-more completes and rows are appended. With
                            // loadMore = true and hasMore = false, load-more ends and the last
                            // rows are appended.
                            if (!result.loadMore) requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection).finishRefresh()
                            else if (result.hasMore) goodsAdapter.loadMoreModule?.loadMoreComplete()
                            else goodsAdapter.loadMoreModule?.loadMoreEnd()
                            if (result.loadMore) goodsAdapter.addData(result.data)
                            else goodsAdapter.setNewData(result.data)
                        } else {
                            if (!result.loadMore) requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection).finishRefresh()
                            else if (result.hasMore) shopAdapter.loadMoreModule?.loadMoreComplete()
                            else shopAdapter.loadMoreModule?.loadMoreEnd()
                            if (result.loadMore) shopAdapter.addData(result.data)
                            else shopAdapter.setNewData(result.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // The page number decides which indicator fails. A failure at page 0 or 1 is
                    // treated as a failed refresh, while a failure at page 3, for example, marks
                    // load-more as failed on the active adapter.
                    if (viewModel.page<=1) requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection).finishRefresh(false)
                    else {
                        if (viewModel.type == TYPE_GOODS) goodsAdapter.loadMoreModule?.loadMoreFail()
                        else shopAdapter.loadMoreModule?.loadMoreFail()
                    }
                }
                else -> {

                }
            }
        })
    }

    override fun initData() {
        viewModel.collectionList(AccountManager.token, CustomApplication.shopId.toString(), true)
        // Every reload leaves edit mode. The editMode observer then passes false to the active
        // adapter.
        viewModel.editMode.value = false
        if (viewModel.type == TYPE_GOODS) goodsAdapter.loadMoreModule?.isEnableLoadMore = true
        else shopAdapter.loadMoreModule?.isEnableLoadMore = true
    }

    fun checkAll(checkAll: Boolean) {
        // The true/false choice is forwarded to whichever adapter is active.
        if (viewModel.type == TYPE_GOODS) goodsAdapter.refreshCheckStatus(true, checkAll)
        else shopAdapter.refreshCheckStatus(true, checkAll)
    }

    fun toggleEditMode() {
        // A null value becomes false rather than being toggled to true. So null gives false, false
        // gives true, and true gives false.
        viewModel.editMode.value = viewModel.editMode.value?.let { !it } ?: false
        // Load-more is off while editing, so the list cannot grow under a selection. A null
        // editMode counts as editing and keeps load-more off.
        if (viewModel.type == TYPE_GOODS) goodsAdapter.loadMoreModule?.isEnableLoadMore = !(viewModel.editMode.value?:true)
        else shopAdapter.loadMoreModule?.isEnableLoadMore = !(viewModel.editMode.value?:true)
    }

    fun isEditMode(): Boolean {
        return viewModel.editMode.value ?: false
    }

    fun getCheckStatus(): CheckStatusEntity {
        return if (viewModel.type == TYPE_GOODS) goodsAdapter.checkStatus else shopAdapter.checkStatus
    }

    fun cancelCollect() {
        // The selected ids come from the active adapter. The outcome arrives on
        // cancelCollectionLiveData.
        viewModel.cancelCollection(AccountManager.token, if (viewModel.type == TYPE_GOODS) goodsAdapter.checkedGoodsId else shopAdapter.checkedShopsId)
    }

    override fun setViewModel(): CollectionViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(CollectionViewModel::class.java)
    }

    /**
     * Created on the first share tap, because it needs a context. Its fields are filled by the
     * goods click handler just before it is shown, and this callback reads them back.
     */
    private val sharePopupWindow: ProductSharePopupWindow by lazy {
        ProductSharePopupWindow(requireContext()) {
            // Code 2 opens ProductShareActivity, or shows a toast when there are no images. Code 1
            // and every other code both call shareUrl2Friends, and they differ only by the
            // trailing true.
            when (it) {
                1 -> ShareUtils.shareUrl2Friends(
                        requireActivity(), ConfigManager.productShareContent
                        ?: "", sharePopupWindow.productName,
                        sharePopupWindow.productImage[0], sharePopupWindow.shareUrl
                )
                2 -> {
                    if (sharePopupWindow.productImage.isNotEmpty()) ProductShareActivity.open(requireActivity(), sharePopupWindow.goodsId, sharePopupWindow.productImage.toTypedArray(), sharePopupWindow.productName, sharePopupWindow.productPrice)
                    else {
                        toast(getString(R.string.empty_gallery))
                    }
                }
                else -> ShareUtils.shareUrl2Friends(
                        requireActivity(), ConfigManager.productShareContent
                        ?: "", sharePopupWindow.productName,
                        sharePopupWindow.productImage[0], sharePopupWindow.shareUrl, true
                )
            }
        }
    }

    companion object {
        private val TYPE = "type"
        val TYPE_GOODS = "goods"
        val TYPE_SHOPS = "shops"

        /**
         * The type is stored under the TYPE key, which initViewModel reads back. Passing
         * TYPE_GOODS or TYPE_SHOPS selects the list shown.
         */
        fun newInstance(type: String): CollectionGoodsFragment {
            return CollectionGoodsFragment().apply {
                arguments = bundleOf(TYPE to type)
            }
        }
    }
}
