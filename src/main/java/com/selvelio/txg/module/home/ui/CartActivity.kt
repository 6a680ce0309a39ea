/*
 * Shows the shopping cart and lets the user change quantities, select rows, and buy or delete the
 * selected items. The field mode switches the screen between a normal buying state (0) and an
 * editing state (1), which changes the title text, the bottom buttons, what a row tap does and the
 * ignoreOnSale flag passed to the adapter. initData asks the view model for the cart. The LiveData
 * observers fill the adapter and call refreshStatusAndPrice, which has the adapter recompute
 * checkStatusEntity and then redraws the total, the select-all box and the button states. Quantity
 * changes go from the adapter listener through setCartNumber to the server, and the cart is
 * updated only when the server replies.
 */
package com.selvelio.txg.module.home.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.cart.adapter.CartAdapter
import com.selvelio.txg.module.cart.adapter.OnCartItemSelectedListener
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.vm.CartViewModel
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity

/**
 * 描述 购物车
 *
 */
class CartActivity : ViewModelActivity<CartViewModel>() {
    private val layoutResId = R.layout.fragment_cart
    /**
     * Adapter callbacks come back into the activity here, and every branch that changes selection
     * or quantity ends in refreshStatusAndPrice, so the totals follow the rows.
     */
    private val listener = object : OnCartItemSelectedListener {
        override fun changed() {
            refreshStatusAndPrice()
        }

        override fun numberChange(
            uiPosition: Int,
            type: Int,
            originNumber: Int,
            maxCount: Int,
        ) {
            // Type 0 means decrement and 1 means increment. The totals refresh right away, and
            // again when changeNumberLiveData reports success.
            setCartNumber(uiPosition, type, originNumber, maxCount)
            refreshStatusAndPrice()
        }

        override fun itemDelete(uiPosition: Int) {
            // Deletes that row straight away; no confirmation step runs in the code shown.
            showConfirmPopupWindow(uiPosition)
        }

        override fun itemClick(uiPosition: Int, product: CartProductEntity) {
            // In normal mode a tap opens the product detail, but only for goods on sale; in edit
            // mode it toggles the row's selection instead.
            if (mode == 0) {
                if (product.isGoodsOnSale) {
                    ProductDetailActivity.normalProduct(this@CartActivity, product.goodsId, true)
                }
            } else {
                (cartAdapter.data[uiPosition] as? CartProductEntity)?.selected =
                    (cartAdapter.data[uiPosition] as? CartProductEntity)?.selected == false
                // Passes true so notifyDataSetChanged redraws the toggled row. A selected value of
                // false or null becomes true, and true becomes false.
                refreshStatusAndPrice(true)
            }
        }
    }
    /**
     * Lazy, so the adapter is built on first use in initUI, after listener already exists.
     */
    private val cartAdapter: CartAdapter by lazy { CartAdapter(listener) }
    /**
     * 0 is normal buying mode and 1 is edit/delete mode; refreshModeStatus turns this value into
     * visible UI.
     */
    private var mode: Int = 0
    /**
     * Set to true by the cart and account change subscriptions.
     */
    private var refresh = false

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleCart)
    override fun getLayoutResId(): Int = layoutResId
    override fun initUI() {
        findViewById<TitleBar>(R.id.titleCart).showLeft(true)
            .setLeftIcon(R.drawable.ic_arrow_left_black)
            .setRightClickListener {
                // The title's right button flips between the two modes.
                mode = if (mode == 0) 1 else 0
                refreshModeStatus()
            }
        findViewById<RecyclerView>(R.id.rvCartProduct).apply {
            layoutManager = LinearLayoutManager(this@CartActivity)
            adapter = cartAdapter
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }
        cartAdapter.setEmptyView(R.layout.layout_empty_data)
        // The isPressed check lets only real taps act here. refreshStatusAndPrice sets isChecked
        // from code, and that would otherwise fire this listener again.
        findViewById<CheckBox>(R.id.cbCartAll).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                // Selects or clears every row, then recomputes the totals.
                cartAdapter.refreshStatusEntity(true, isChecked, ignoreOnSale = mode == 1)
                refreshStatusAndPrice()
            }
        }
        findViewById<TextView>(R.id.tvCartBuy).setOnClickListener {
            // Buy and delete both send the same getCartIds() result.
            val cartIds = cartAdapter.getCartIds()
            OrderSubmitActivity.cartBuy(this, cartIds)
        }
        findViewById<TextView>(R.id.tvCartDelete).setOnClickListener {
            val cartIds = cartAdapter.getCartIds()
            viewModel.deleteCart(AccountManager.token, cartIds)
        }
        // Pull-to-refresh always leaves edit mode before reloading.
        findViewById<SmartRefreshLayout>(R.id.refreshCart).setOnRefreshListener {
            mode = 0
            refreshModeStatus()
            initData()
        }
    }

    override fun initViewModel() {
        // handlerResponseStatus runs for every status. On success the server total is drawn first,
        // then replaced by the adapter's computed total in refreshStatusAndPrice.
        viewModel.cartLiveData.observe(this, { response ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                val data = response.response?.data
                if (data != null) {
                    // If cartList is not a MutableList<BaseNode>, the safe cast passes null to the
                    // adapter.
                    cartAdapter.setNewData(data.cartList as? MutableList<BaseNode>)
                    val tvCartTotal = findViewById<TextView>(R.id.tvCartTotal)
                    tvCartTotal.text = buildSpannedString {
                        append("合计:￥")
                        bold { scale(1.2f) { append(data.totalPrice) } }
                    }
                    refreshStatusAndPrice()
                    // The refresh spinner is closed only when data is non-null.
                    findViewById<SmartRefreshLayout>(R.id.refreshCart).finishRefresh()
                }
            } else if (response.status == HttpResponseStatus.Status.FAILURE) {
                findViewById<SmartRefreshLayout>(R.id.refreshCart).finishRefresh(false)
            }
        })
        // On success only the row with the returned cartId gets currentNumber. On failure the rows
        // are redrawn from adapter data, which that request never changed.
        viewModel.changeNumberLiveData.observe(this, { response ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                response.response?.run {
                    cartAdapter.refreshStatusEntity(
                        cartId = cartId,
                        number = currentNumber,
                        ignoreOnSale = mode == 1
                    )
                    refreshStatusAndPrice()
                }
            } else if (response.status == HttpResponseStatus.Status.FAILURE) {
                cartAdapter.notifyDataSetChanged()
            }
        })
        viewModel.deleteCartLiveData.observe(this, { response ->
            handlerResponseStatus(response.status, response.statusTip)
            // After a delete, the screen goes back to normal mode and the whole cart is reloaded.
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                mode = 0
                refreshModeStatus()
                viewModel.getCart(AccountManager.token, false)
            }
        })
        // Both subscriptions only raise the refresh flag and request nothing.
        viewModel.cartChangeSubscribe().observe(this, { refresh = true })
        viewModel.accountChangeSubscribe().observe(this, { refresh = true })
    }

    override fun initData() {
        viewModel.getCart(AccountManager.token, false)
    }

    private fun refreshModeStatus() {
        findViewById<TitleBar>(R.id.titleCart)
            .setRightTextContent(getString(if (mode == 0) R.string.edit else R.string.done))
        findViewById<TextView>(R.id.tvCartTotal).visibility =
            if (mode == 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvCartDelete).visibility =
            if (mode == 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvCartBuy).visibility =
            if (mode == 0) View.VISIBLE else View.GONE
    }

    /**
     * The parameter hides the refresh field. Only itemClick passes true.
     */
    private fun refreshStatusAndPrice(refresh: Boolean = false) {
        if (refresh) {
            cartAdapter.notifyDataSetChanged()
        }
        // Must run before the reads below so totalPrice, allSelected and selectAny reflect the
        // current rows and mode.
        cartAdapter.refreshStatusEntity(ignoreOnSale = mode == 1)

        val tvCartTotal = findViewById<TextView>(R.id.tvCartTotal)
        tvCartTotal.text = buildSpannedString {
            append("合计:￥")
            bold { scale(1.2f) { append(cartAdapter.checkStatusEntity.totalPrice) } }
        }
        findViewById<CheckBox>(R.id.cbCartAll).isChecked =
            cartAdapter.checkStatusEntity.allSelected
        // Buy and delete are enabled only while at least one row is selected.
        findViewById<TextView>(R.id.tvCartBuy).isEnabled =
            cartAdapter.checkStatusEntity.selectAny
        findViewById<TextView>(R.id.tvCartDelete).isEnabled =
            cartAdapter.checkStatusEntity.selectAny
    }

    private fun setCartNumber(uiPosition: Int, type: Int, originNumber: Int, maxStock: Int) {
        (cartAdapter.data[uiPosition] as? CartProductEntity)?.let {
            // Any type other than 0 or 1 keeps the number, and that number still goes through the
            // checks below.
            val number = when (type) {
                0 -> originNumber - 1
                1 -> originNumber + 1
                else -> originNumber
            }
            when {
                // Checks run on the requested number, so a count that would be above stock or at
                // zero is rejected with a toast and no request.
                number > maxStock -> {
                    val content = getString(R.string.more_than_stock)
                    toast(content)
                }
                number <= 0 -> {
                    val content = getString(R.string.product_number_change)
                    toast(content)
                }
                else -> viewModel.changeCartNumber(AccountManager.token, it.cartId, number)
            }
        }
    }

    private fun showConfirmPopupWindow(uiPosition: Int) {
        (cartAdapter.data[uiPosition] as? CartProductEntity)?.let {
            // Deletes just this one row by its cartId as a string; the deleteCartLiveData observer
            // then reloads.
            viewModel.deleteCart(AccountManager.token, it.cartId.toString())
        }
    }

    /**
     * The AndroidViewModelFactory is given the application, so the view model can receive the
     * Application context.
     */
    override fun setViewModel(): CartViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(CartViewModel::class.java)
}
