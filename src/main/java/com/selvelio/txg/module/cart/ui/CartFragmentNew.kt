/*
 * Shows the shopping cart as a list where the user selects items, changes quantities, deletes
 * items and goes to checkout, with a running total shown at the bottom. initUI wires the title-bar
 * edit toggle, the item child clicks, the select-all box, the buy and delete buttons and
 * pull-to-refresh. initViewModel observes the cart, quantity and delete responses and the change
 * events. getCart loads the cart; each successful response refills mutableList, which becomes the
 * adapter data, and refreshStatusAndPrice recomputes the total from that data. mode decides which
 * bottom controls show, and the refresh flags set by events are consumed in onResume.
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
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.selvelio.lib.base.AccountChangeEvent
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.CartChangeEvent
import com.selvelio.lib.base.MemberStatusChangeEvent
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.cart.adapter.OnCartItemSelectedListener
import com.selvelio.txg.module.cart.entity.CartNumberChangeResponse
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.entity.CartResponse
import com.selvelio.txg.module.cart.vm.CartViewModel
import com.selvelio.txg.module.home.entity.ShopInfo
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.utils.ImageUtils

class CartFragmentNew : ViewModelFragment<CartViewModel>() {
    /**
     * Created in initUI; the later `!!` uses assume initUI has already run.
     */
    private var mAdapter: BaseQuickAdapter<CartProductEntity, BaseViewHolder>? = null
    //编辑状态 0:普通模式 1:编辑模式
    private var mode = 0
    /**
     * Set by cart change events and read in onResume, which scrolls to the top and reloads the
     * cart.
     */
    private var refresh = false
    /**
     * Set by account and member status events; onResume checks it before refresh and clears both
     * flags, so one resume triggers at most one getCart from this path.
     */
    private var refreshAll = false
    /**
     * Cleared and refilled with the goods of the first cart group on every successful load, then
     * handed to the adapter.
     */
    private var mutableList: MutableList<CartProductEntity> = mutableListOf()
    override fun getLayoutResId(): Int = R.layout.fragment_cart_new

    override fun initUI() {
        requireView().findViewById<TitleBar>(R.id.titleCart).setFragmentStatusBar()
        requireView().findViewById<TitleBar>(R.id.titleCart)
            .setRightClickListener {
                // Only 0 and 1 are ever assigned, so the toggle alternates between normal and edit
                // mode.
                mode = if (mode == 0) 1 else 0
                refreshModeStatus()
            }
        // The checkbox is rebound from item.selected on every bind, so a tap only has to flip the
        // model flag; the notifyDataSetChanged inside refreshStatusAndPrice then redraws it.
        mAdapter = object : BaseQuickAdapter<CartProductEntity, BaseViewHolder>(R.layout.item_cart_product_new) {
            override fun convert(helper: BaseViewHolder, item: CartProductEntity) {
                helper.setText(R.id.tvCartProductName, item.goodsName)
                    .setText(R.id.tvCartProductPrice, SpanUtil.setMoneySymbol(item.goodsPrice, false))
                    .setText(R.id.etNum, item.goodsNumber.toString())
                helper.getView<CheckBox>(R.id.cbCartCheck).isChecked = item.selected
                ImageUtils.loadRoundCornerImage(context, helper.getView<ImageView>(R.id.ivCartShopProduct), item.image)

            }
        }
        // Only these view ids are routed to onItemChildClick below.
        mAdapter!!.addChildClickViewIds(
            R.id.cbCartCheck,//选择状态
            R.id.viewProduct,//商品详情
            R.id.tvDelete,//删除
            R.id.tvMinus,//减
            R.id.tvPlus//加
        )
        mAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Returns without doing anything if the element at this position is not a
                // CartProductEntity.
                val item = adapter.data[position] as? CartProductEntity ?: return
                when (view.id) {
                    R.id.viewProduct -> listener.itemClick(position, item)
                    R.id.cbCartCheck -> {
                        item.selected = !item.selected
                        listener.changed()
                    }
                    // Deletes this single item at once; the deleteCartLiveData observer then
                    // leaves edit mode and reloads the cart.
                    R.id.tvDelete -> viewModel.deleteCart(
                        AccountManager.token,
                        item.cartId.toString()
                    )
                    // Type 0 means decrement and 1 means increment; a null storeCount is treated
                    // as 9999, so an item at 5 with no stock value can still be incremented.
                    R.id.tvMinus -> listener.numberChange(position, 0, item.goodsNumber, item.storeCount ?: 9999)
                    R.id.tvPlus -> listener.numberChange(position, 1, item.goodsNumber, item.storeCount ?: 9999)
                    else -> {
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvCartProduct).adapter = mAdapter
        // isPressed separates user taps from programmatic isChecked changes, such as the
        // unchecking in refreshStatusAndPrice, so only a tap copies the new state to every item.
        // Totals are recomputed in both cases, and nothing here ever checks the box
        // programmatically.
        requireView().findViewById<CheckBox>(R.id.cbCartAll)
            .setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
                if (button.isPressed) {
                    for (item in mAdapter!!.data) {
                        item.selected = checked
                    }
                    mAdapter?.notifyDataSetChanged()
                }
                refreshStatusAndPrice()
            }
        requireView().findViewById<TextView>(R.id.tvCartBuy)
            .setOnClickListener {
                // Joins the selected cart ids with commas, so ids 3 and 7 give "3,7" once the
                // trailing comma is removed below.
                val stringBuilder = StringBuilder()
                if (mAdapter != null && mAdapter!!.data != null) {
                    for (cart in mAdapter!!.data) {
                        if (cart.selected) stringBuilder.append(cart.cartId).append(",")
                    }
                }
                if (stringBuilder.length > 0) stringBuilder.deleteCharAt(stringBuilder.length - 1)
                OrderSubmitActivity.cartBuy(requireContext(), stringBuilder.toString())
            }
        requireView().findViewById<TextView>(R.id.tvCartDelete)
            .setOnClickListener {
                // Collects the selected ids as a list of strings and passes them to the deleteCart
                // variant that takes a list.
                val selectedIds: MutableList<String> = ArrayList()
                if (mAdapter != null && mAdapter!!.data != null) {
                    for (cart in mAdapter!!.data) {
                        if (cart.selected) selectedIds.add(cart.cartId.toString())
                    }
                }
                viewModel.deleteCart(
                    AccountManager.token,
                    selectedIds
                )
            }
        requireView().findViewById<ImageView>(R.id.ivCartTop).setOnClickListener(View.OnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)!!
                .scrollToPosition(
                    0
                )
        })
        // Pull-to-refresh leaves edit mode before reloading; the refresh indicator is stopped in
        // the cart observer.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart).setOnRefreshListener(OnRefreshListener {
            mode = 0
            refreshModeStatus()
            initData()
        })
    }

    override fun initViewModel() {
        // Each response is first passed to handlerResponseStatus with its status and status tip;
        // only SUCCESS and FAILURE are handled here.
        viewModel.cartLiveData.observe(viewLifecycleOwner, { response: HttpResponse<CartResponse> ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                // A success with no data returns here, before finishRefresh is called.
                val data = response.response?.data ?: return@observe
                if (mutableList != null) {
                    mutableList.clear()
                }
                // With an empty cart the list is cleared, the total is reset to zero, select-all
                // is unchecked and the refresh indicator is stopped.
                if (data.cartList == null ||
                    data.cartList.isEmpty()
                ) {
                    mAdapter?.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart).finishRefresh()
                    refreshStatusAndPrice()
                    requireView().findViewById<CheckBox>(R.id.cbCartAll).isChecked = false
                    return@observe
                }
                // Only the first entry of cartList is shown; the goods of any later entries are
                // ignored.
                mutableList?.addAll(data.cartList[0].goodsList)
                mAdapter?.setNewData(mutableList)
                mAdapter?.notifyDataSetChanged()
                refreshStatusAndPrice()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart).finishRefresh()
            } else if (response.status == HttpResponseStatus.Status.FAILURE) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshCart).finishRefresh(false)
            }
        })
        // On success, the returned currentNumber is written to the item with the matching cartId
        // and the totals are recomputed. On failure, the list is only redrawn, so it keeps showing
        // the unchanged quantity.
        viewModel.changeNumberLiveData.observe(
            viewLifecycleOwner,
            { response: HttpResponse<CartNumberChangeResponse> ->
                handlerResponseStatus(response.status, response.statusTip)
                if (response.status == HttpResponseStatus.Status.SUCCESS) {
                    val result = response.response ?: return@observe
                    mAdapter?.data?.let {
                        for (cart in it) {
                            if (cart.cartId == result.cartId) {
                                cart.goodsNumber = result.currentNumber
                            }
                        }
                    }
                    refreshStatusAndPrice()
                } else if (response.status == HttpResponseStatus.Status.FAILURE) {
                    mAdapter?.notifyDataSetChanged()
                }
            })
        // A successful delete returns to normal mode and reloads the cart.
        viewModel.deleteCartLiveData.observe(viewLifecycleOwner, { response: HttpResponse<BaseResponse> ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                mode = 0
                refreshModeStatus()
                getCart()
            }
        })
        // These events only set flags; the reload is deferred until onResume.
        viewModel.cartChangeSubscribe().observe(viewLifecycleOwner, { event: CartChangeEvent ->
            refresh = true

        })
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner, { event: AccountChangeEvent ->
            refreshAll = true

        })
        viewModel.memberStatusChangeSubscribe().observe(viewLifecycleOwner, { event: MemberStatusChangeEvent ->
            refreshAll = true
        })
    }

    override fun initData() {
        getCart()
    }

    private fun getCart() {
        // The shop info is stored in preferences as JSON under AccountManager.SHOP_INFO.
        val shopJson = SPUtil.getInstance().getString(AccountManager.SHOP_INFO)
        var shopInfo: ShopInfo? = null
        try {
            shopInfo = Gson().fromJson(shopJson, ShopInfo::class.java)
        } catch (e: Exception) {
            // 解析失败时 shopInfo 保持为 null
        }
        // If nothing is stored or parsing failed, shopInfo is null, and the Kotlin null-safe
        // toString sends the text "null" as shop_id.
        viewModel.getCartNew(hashMapOf("shop_id" to shopInfo?.id.toString()))
    }

    /**
     * The cart is reloaded every time the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getCart()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing refresh here as well keeps the block below from calling getCart a second time.
        if (refreshAll) {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)!!
                .scrollToPosition(
                    0
                )
            getCart()
            refresh = false
            refreshAll = refresh
        }
        if (refresh) {
            requireView().findViewById<RecyclerView>(R.id.rvCartProduct)!!
                .scrollToPosition(
                    0
                )
            refresh = false
            getCart()
        }
    }

    /**
     * 刷新编辑模式和普通模式各状态
     */
    private fun refreshModeStatus() {
        // Mode 0 shows the edit label, the total and the buy button; mode 1 shows the done label
        // and the delete button, and hides the total.
        requireView().findViewById<TitleBar>(R.id.titleCart).setRightTextContent(getString(if (mode == 0) R.string.edit else R.string.done))
        requireView().findViewById<TextView>(R.id.tvCartTotal).visibility =
            if (mode == 0) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvCartDelete).visibility =
            if (mode == 0) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvCartBuy).visibility =
            if (mode == 0) View.VISIBLE else View.GONE
    }


    /**
     * 处理购物车商品数量变化UI的刷新逻辑
     */
    private fun refreshStatusAndPrice(refreshUI: Boolean = false) {
        // The item views are redrawn first, so checkbox and quantity changes to the model become
        // visible before the total is recomputed.
        mAdapter?.notifyDataSetChanged()
        var total = 0f
        requireView().findViewById<TextView>(R.id.tvCartTotal).text = ""
        // Sums price times quantity over the selected items, and any unselected item unchecks
        // select-all. For example, 12.50×2 selected and 3.00×1 unselected give a total of 25.00
        // with select-all off.
        mAdapter?.let {
            for (cart in it.data) {
                if (cart.selected) {
                    total += cart.goodsPrice.toFloat() * cart.goodsNumber
                } else {
                    requireView().findViewById<CheckBox>(R.id.cbCartAll).isChecked = false
                }
            }
        }
        // Renders, for example, "合计:￥25.00", with only the two-decimal amount enlarged 1.2 times
        // and made bold.
        requireView().findViewById<TextView>(R.id.tvCartTotal).text = SpannedString(SpannableStringBuilder().apply {
            append("合计:￥")
            val start = length
            append(String.format("%.2f", total))
            setSpan(RelativeSizeSpan(1.2f), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        // Buy and delete are enabled only while the selected total is positive.
        requireView().findViewById<TextView>(R.id.tvCartBuy).isEnabled = total > 0
        requireView().findViewById<TextView>(R.id.tvCartDelete).isEnabled = total > 0
    }

    /**
     * 更改购物车商品数量
     * 触发修改接口
     */
    private fun setCartNumber(uiPosition: Int, type: Int, originNumber: Int, maxStock: Int) {
        // Reads the item at the adapter position the click handler reported.
        if (mAdapter == null || mAdapter!!.data == null) return
        val item = mAdapter!!.data[uiPosition]
        if (item == null) return
        // Stock and zero checks take the direction of the change into account, so an item at 1
        // cannot be decremented to 0 and an item at the stock limit cannot be incremented past it.
        if (originNumber > maxStock || (type == 1 && originNumber >= maxStock)) {
            // Shown when the quantity already exceeds stock, or when an increment would go past
            // it; for example, 9 with stock 9 plus one is rejected.
            toast(getString(R.string.more_than_stock))
            return
        }
        // Shown when the quantity is not positive, or when a decrement would reach zero; for
        // example, 1 minus one is rejected.
        if (originNumber <= 0 || (type == 0 && originNumber <= 1)) {
            toast(getString(R.string.product_number_change))
            return
        }
        // Sends the new quantity to the server; the model is only updated when
        // changeNumberLiveData reports success.
        when (type) {
            0 -> viewModel.changeCartNumber(item.cartId, originNumber - 1)
            1 -> viewModel.changeCartNumber(item.cartId, originNumber + 1)
            else -> viewModel.changeCartNumber(item.cartId, originNumber)
        }
    }

    /**
     * Connects the adapter's child clicks to the fragment's selection, quantity and navigation
     * logic.
     */
    private val listener: OnCartItemSelectedListener = object : OnCartItemSelectedListener {
        override fun changed() {
            refreshStatusAndPrice()
        }

        // The immediate refresh still uses the old quantity; the new one arrives through
        // changeNumberLiveData.
        override fun numberChange(uiPosition: Int, type: Int, originNumber: Int, maxCount: Int) {
            setCartNumber(uiPosition, type, originNumber, maxCount)
            refreshStatusAndPrice()
        }

        override fun itemDelete(uiPosition: Int) {
            showConfirmPopupWindow(uiPosition)
        }

        override fun itemClick(uiPosition: Int, product: CartProductEntity) {
            // Detail opens only in normal mode and only for goods that are on sale.
            if (mode == 0 && product.isGoodsOnSale) {
                ProductDetailActivity.normalProduct(requireContext(), product.goodsId, true)
            }
        }
    }

    private fun showConfirmPopupWindow(uiPosition: Int) {
    }

    /**
     * Scopes the CartViewModel to this fragment and builds it with the AndroidViewModelFactory
     * from the application instance.
     */
    override fun setViewModel(): CartViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE))[CartViewModel::class.java]
    }

}
