/*
 * Shows the shopping cart and a paged list of recommended products together in one two-column
 * grid. The cart rows sit in a nested list inside the grid's header view. Mode 0 is the buy view
 * and mode 1 is the edit view, which the title bar's right button toggles. Row callbacks and the
 * buttons send requests through CartViewModel. Its LiveData results feed the adapters and then
 * refreshStatusAndPrice, which recomputes the selection summary and redraws the total, the
 * check-all box and the buy and delete buttons.
 */
package com.selvelio.txg.module.cart.ui

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.cart.adapter.CartAdapter
import com.selvelio.txg.module.cart.adapter.CartHotAdapter
import com.selvelio.txg.module.cart.adapter.OnCartItemSelectedListener
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.vm.CartViewModel
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.utils.GridItemDecoration

class CartFragment : ViewModelFragment<CartViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_cart

    /**
     * Mode 0 shows the total and the buy button; mode 1 shows the delete button, and selection
     * there counts off-sale items too (ignoreOnSale = true).
     */
    private var mode = 0

    /**
     * Set when cartChangeSubscribe emits. It is consumed by the next onResume or un-hide, which
     * reloads the cart with restart = false.
     */
    private var refresh = false
    /**
     * Set on account or member-status changes. It is consumed like refresh but reloads with
     * restart = true, and it clears refresh as well so only one reload runs.
     */
    private var refreshAll = false

    private val listener = object : OnCartItemSelectedListener {
        override fun changed() {
            refreshStatusAndPrice()
        }

        // Sends the new quantity request and then recomputes the summary from the local entities
        // straight away. The server's answer arrives later through changeNumberLiveData.
        override fun numberChange(uiPosition: Int, type: Int, originNumber: Int, maxCount: Int) {
            setCartNumber(uiPosition, type, originNumber, maxCount)
            refreshStatusAndPrice()
        }

        override fun itemDelete(uiPosition: Int) {
            showConfirmPopupWindow(uiPosition)
        }

        override fun itemClick(uiPosition: Int, product: CartProductEntity) {
            // In the buy view a tap opens the product detail, but only for items still on sale. In
            // the edit view the tap toggles selection instead.
            if (mode == 0) {
                if (product.isGoodsOnSale) {
                    ProductDetailActivity.normalProduct(requireContext(), product.goodsId, true)
                }
            } else {
                //设置选中状态
                (cartAdapter.data[uiPosition] as? CartProductEntity)?.selected =
                    (cartAdapter.data[uiPosition] as? CartProductEntity)?.selected == false
                // Passing true rebinds every row so the toggled checkbox is redrawn before the
                // summary is recomputed.
                refreshStatusAndPrice(true)
            }
        }

    }

    /**
     * Built on first use, with the fragment's listener wired in. This adapter drives the nested
     * cart list inside the grid header.
     */
    private val cartAdapter: CartAdapter by lazy { CartAdapter(listener = listener) }

    /**
     * Created with the fragment itself, so the load-more and click lambdas only touch viewModel
     * and requireActivity when they fire, after the fragment is attached.
     */
    private val productAdapter: CartHotAdapter = CartHotAdapter().apply {
        // headerWithEmptyEnable keeps the cart header visible even when the product list shows its
        // empty view.
        loadMoreModule?.isEnableLoadMore = true
        headerWithEmptyEnable = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.getProducts(AccountManager.token)
        }
        setOnItemClickListener { _, _, position ->
            ProductDetailActivity.normalProduct(requireActivity(), data[position].id, true)
        }

    }

    override fun initUI() {
        requireView().findViewById<TitleBar>(R.id.titleCart).setFragmentStatusBar()
        requireView().findViewById<TitleBar>(R.id.titleCart).setRightClickListener(View.OnClickListener {
            // Flips between 0 and 1. refreshModeStatus then swaps the title text and which bottom
            // controls are shown.
            mode = if (mode == 0) 1 else 0
            refreshModeStatus()
        })

        val view = requireView().findViewById<RecyclerView>(R.id.rvCartProduct)
        view.layoutManager =
            GridLayoutManager(activity, 2).apply { spanSizeLookup.isSpanIndexCacheEnabled = true }
        val dividerHorizontal = ScreenUtil.dip(requireContext(), 20)
        val dividerVertical = ScreenUtil.dip(requireContext(), 10)
        view.addItemDecoration(GridItemDecoration(dividerHorizontal, dividerVertical))
        view.adapter = productAdapter
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val llm: GridLayoutManager = view.layoutManager as GridLayoutManager

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position 0 is the cart header, so the back-to-top button appears once the first
                // visible item is past grid position 20.
                val firstVisibleItem = llm.findFirstVisibleItemPosition()
                requireView().findViewById<ImageView>(R.id.ivCartTop).visibility =
                    if (firstVisibleItem > 20) View.VISIBLE else View.GONE
            }
        })
        productAdapter.setEmptyView(R.layout.layout_empty_data)
        productAdapter.setHeaderView(createHeaderView())
        //选择所有
        requireView().findViewById<CheckBox>(R.id.cbCartAll)
            .setOnCheckedChangeListener { b, isChecked ->
                if (b.isPressed) {
                    // Marks every cart entity as checked or unchecked. In edit mode off-sale items
                    // are included.
                    cartAdapter.refreshStatusEntity(
                        needAllCheck = true,
                        allCheck = isChecked,
                        ignoreOnSale = mode == 1
                    )
                    refreshStatusAndPrice()
                }
            }
        //购买
        requireView().findViewById<TextView>(R.id.tvCartBuy).setOnClickListener {
            // Passes the cart ids that getCartIds returns to the order screen. The button is
            // enabled only while selectAny is true.
            OrderSubmitActivity.cartBuy(requireContext(), cartAdapter.getCartIds())
        }
        //删除
        requireView().findViewById<TextView>(R.id.tvCartDelete).setOnClickListener {
            viewModel.deleteCart(AccountManager.token, cartAdapter.getCartIds())
        }
        //回到顶部
        requireView().findViewById<ImageView>(R.id.ivCartTop).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)
                .scrollToPosition(0)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart)
            .setOnRefreshListener {
                // Pull-to-refresh always returns to the buy view and reloads the cart with restart
                // = true.
                mode = 0
                refreshModeStatus()
                initData()
            }
    }

    override fun initViewModel() {
        viewModel.apply {
            cartLiveData.observe(viewLifecycleOwner, Observer { model ->
                handlerResponseStatus(model.status, model.statusTip)
                when (model.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        // Ends the pull-to-refresh animation as successful. The FAILURE branch
                        // ends it as failed instead.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart)
                            .finishRefresh(true)
                        model.response?.data?.let { data ->
                            cartAdapter.setNewData(data.cartList as? MutableList<BaseNode>)
                            with(requireView().findViewById<TextView>(R.id.tvCartTotal)) {
                                text = SpannedString(SpannableStringBuilder().apply {
                                    append("合计:￥")
                                    val start = this.length
                                    // The price span covers only this appended text, so the prefix
                                    // keeps its normal size. For example, with a total of 12.50
                                    // the span runs from just after the prefix to the end of the
                                    // string.
                                    append(data.totalPrice)
                                    val end = this.length
                                    setSpan(
                                        RelativeSizeSpan(1.2f),
                                        start,
                                        end,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        start,
                                        end,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                })
                            }
                            // Recomputes from the new entities and writes tvCartTotal again, using
                            // the adapter's checkStatusEntity.totalPrice in place of the server's
                            // totalPrice.
                            refreshStatusAndPrice()
                        }
                    }
                    HttpResponseStatus.Status.FAILURE -> {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart)
                            .finishRefresh(false)
                    }
                    else -> {}
                }
            })
            changeNumberLiveData.observe(viewLifecycleOwner, Observer { model ->
                handlerResponseStatus(model.status, model.statusTip)
                when (model.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        // Stores the server-confirmed quantity on the entity with that cartId,
                        // then recomputes the total and button states.
                        model.response?.let { response ->
                            cartAdapter.refreshStatusEntity(
                                cartId = response.cartId,
                                number = response.currentNumber,
                                ignoreOnSale = mode == 1
                            )
                            refreshStatusAndPrice()
                        }
                    }
                    HttpResponseStatus.Status.FAILURE -> {
                        // On failure, every row is rebound from the adapter's current data.
                        cartAdapter.notifyDataSetChanged()
                    }
                    else -> {}
                }
            })
            deleteCartLiveData.observe(viewLifecycleOwner, Observer { model ->
                handlerResponseStatus(model.status, model.statusTip)
                when (model.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        // After a successful delete the screen leaves edit mode and reloads the
                        // cart with restart = false.
                        mode = 0
                        refreshModeStatus()
                        viewModel.getCart(AccountManager.token, false)
                    }
                    else -> {}
                }
            })
            productsLiveData.observe(viewLifecycleOwner, Observer { model ->
                when (model.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        model.response?.let { resp ->
                            if (resp.loadMore) productAdapter.addData(resp.data) else productAdapter.setNewData(resp.data)
                            if (resp.hasMore) productAdapter.loadMoreModule?.loadMoreComplete() else productAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                    HttpResponseStatus.Status.FAILURE -> productAdapter.loadMoreModule?.loadMoreFail()
                    else -> {}
                }
            })
            // These subscriptions only set flags. The reload is deferred until onResume or
            // onHiddenChanged.
            cartChangeSubscribe().observe(viewLifecycleOwner, { refresh = true })
            accountChangeSubscribe().observe(viewLifecycleOwner, { refreshAll = true })
            memberStatusChangeSubscribe().observe(viewLifecycleOwner, { refreshAll = true })
        }
    }

    override fun initData() {
        // Requests the cart with restart = true. The product list is only requested through the
        // load-more listener here.
        viewModel.getCart(AccountManager.token, true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Handles the case of being shown again inside a fragment container, where onResume may
        // not fire. The refreshAll branch clears refresh, so the block below is skipped in that
        // pass.
        if (!hidden && refreshAll) {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)
                .scrollToPosition(0)
            viewModel.getCart(AccountManager.token, true)
            refreshAll = false
            refresh = false
        }
        if (!hidden && refresh) {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)
                .scrollToPosition(0)
            refresh = false
            viewModel.getCart(AccountManager.token, restart = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Same reload logic as onHiddenChanged, for when the fragment itself resumes.
        if (refreshAll) {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)
                .scrollToPosition(0)
            viewModel.getCart(AccountManager.token, true)
            refreshAll = false
            refresh = false
        }
        if (refresh) {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)
                .scrollToPosition(0)
            refresh = false
            viewModel.getCart(AccountManager.token, restart = false)
        }
    }

    private fun refreshModeStatus() {
        requireView().findViewById<TitleBar>(R.id.titleCart)
            .setRightTextContent(getString(if (mode == 0) R.string.edit else R.string.done))
        // The total becomes INVISIBLE rather than GONE, so it keeps its space in the bottom bar
        // while the buy and delete buttons swap with GONE.
        requireView().findViewById<TextView>(R.id.tvCartTotal).visibility =
            if (mode == 0) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvCartDelete).visibility =
            if (mode == 0) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvCartBuy).visibility =
            if (mode == 0) View.VISIBLE else View.GONE
    }

    private fun refreshStatusAndPrice(refresh: Boolean = false) {
        if (refresh) {
            cartAdapter.notifyDataSetChanged()
        }
        // Rebuilds checkStatusEntity (totalPrice, allSelected, selectAny), which every line below
        // reads.
        cartAdapter.refreshStatusEntity(ignoreOnSale = mode == 1)

        with(requireView().findViewById<TextView>(R.id.tvCartTotal)) {
            text = SpannedString(SpannableStringBuilder().apply {
                append("合计:￥")
                val start = this.length
                append(cartAdapter.checkStatusEntity.totalPrice)
                val end = this.length
                setSpan(
                    RelativeSizeSpan(1.2f),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            })
        }

        with(requireView().findViewById<CheckBox>(R.id.cbCartAll)) {
            // This programmatic set does not trigger the check-all logic, because that listener
            // ignores changes that are not pressed.
            isChecked = cartAdapter.checkStatusEntity.allSelected
        }
        with(requireView().findViewById<TextView>(R.id.tvCartBuy)) {
            // Buy and delete are both enabled only while at least one item is selected.
            isEnabled = cartAdapter.checkStatusEntity.selectAny
        }
        with(requireView().findViewById<TextView>(R.id.tvCartDelete)) {
            isEnabled = cartAdapter.checkStatusEntity.selectAny
        }
    }

    private fun setCartNumber(
        uiPosition: Int,
        type: Int,
        originNumber: Int,
        maxStock: Int
    ) {
        (cartAdapter.data[uiPosition] as? CartProductEntity)?.let { item ->
            if (originNumber > maxStock || (type == 1 && originNumber >= maxStock)) {
                toast(getString(R.string.more_than_stock))
                return
            }
            // Blocks a decrease below 1 and any non-positive count. For example, originNumber 1
            // with type 0 shows the toast and no request is made.
            if (originNumber <= 0 || (type == 0 && originNumber <= 1)) {
                toast(getString(R.string.product_number_change))
                return
            }
            // Type 0 sends originNumber - 1 and type 1 sends originNumber + 1. Any other type
            // sends originNumber unchanged, which covers a directly entered number.
            when (type) {
                0 -> {
                    viewModel.changeCartNumber(
                        AccountManager.token,
                        item.cartId,
                        originNumber - 1
                    )
                }
                1 -> {
                    viewModel.changeCartNumber(
                        AccountManager.token,
                        item.cartId,
                        originNumber + 1
                    )
                }
                else -> {
                    viewModel.changeCartNumber(
                        AccountManager.token,
                        item.cartId,
                        originNumber
                    )
                }
            }
        }
    }

    private fun createHeaderView(): View {
        // Inflated without a parent because the product adapter attaches it as a header.
        val v = layoutInflater.inflate(R.layout.item_cart_top, null)
        with(v) {
            val mLayoutManager = LinearLayoutManager(activity)
            findViewById<RecyclerView>(R.id.rvCart).apply {
                layoutManager = mLayoutManager
                adapter = cartAdapter
                (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            }
            // The empty view belongs to the nested cart list, separate from the product grid's own
            // empty view.
            cartAdapter.setEmptyView(R.layout.layout_empty_data)
        }
        return v
    }

    private fun showConfirmPopupWindow(uiPosition: Int) {
        (cartAdapter.data[uiPosition] as? CartProductEntity)?.let { item ->
            viewModel.deleteCart(AccountManager.token, item.cartId.toString())
        }
    }

    /**
     * Uses the fragment as the owner, so the ViewModel is scoped to this fragment and built with
     * the application instance.
     */
    override fun setViewModel(): CartViewModel = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(
            BaseApplication.INSTANCE
        )
    ).get(
        CartViewModel::class.java
    )

}
