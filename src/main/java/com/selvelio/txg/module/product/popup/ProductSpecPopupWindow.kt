/*
 * A bottom popup that shows a product's image, price and stock and lets the user choose spec
 * values and an amount before buying or adding to the cart. onViewCreated wires the close, amount
 * and action buttons and the amount field. One of the initData overloads then fills the views: a
 * plain ProductEntity2, whose price depends on its activity and card type, or a ProductEntity with
 * spec rows, whose value taps go through chooseSpecValue to find the matching price entry. The
 * action buttons check the amount and, through specChosen, the spec choice before passing
 * selectSpec's id and the amount to the constructor callbacks.
 */
package com.selvelio.txg.module.product.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.txg.module.product.adapter.OnSpecValueClickListener
import com.selvelio.txg.module.product.adapter.ProductSpecAdapter
import com.selvelio.txg.module.product.entity.ProductEntity
import com.selvelio.txg.module.product.entity.ProductEntity2
import com.selvelio.txg.module.product.entity.SpecPriceEntity
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.TextWatcherWrapper
import razerdp.basepopup.BasePopupWindow

/**
 * Bottom-anchored popup for picking the spec values and a purchase quantity; buyNow and addCart
 * receive the chosen spec's id (0 for a product without specs) and the entered amount.
 */
class ProductSpecPopupWindow(context: Context,
                             private val buyNow: (specId: Int, num: Int) -> Unit,
                             private val addCart: (specId: Int, num: Int) -> Unit
) : BasePopupWindow(context) {
    private var ivSpec: ImageView? = null
    private var tvPrice: TextView? = null
    private var tvEarn: TextView? = null
    private var tvStock: TextView? = null
    private var viewBuy: View? = null
    private var btnCart: TextView? = null
    private var btnBuy: TextView? = null
    private var btnBuyNow: TextView? = null
    /**
     * Called with the resolved price entry each time chooseSpecValue finds a match for a complete
     * choice.
     */
    private var callback: OnSpecChangeCallback? = null
    /**
     * Set only by the ProductEntity2 overload; while non-null, its shopCount caps the amount in
     * the plus button and the text watcher.
     */
    private var productEntity: ProductEntity2? = null
    private var etNum: EditText? = null
    private var specAdapter: ProductSpecAdapter? = null
    private var specPrice: List<SpecPriceEntity>? = null
    /**
     * Entry matching the current full choice, null until every row has a value; buttons send its
     * id, or 0 when null.
     */
    private var selectSpec: SpecPriceEntity? = null

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_product_spec)
    }

    init {
        setPopupGravity(Gravity.BOTTOM)
        // The window is not resized when the keyboard opens for the amount field, and the keyboard
        // does not open on its own when the popup shows.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setAutoShowInputMethod(false)
    }

    override fun onViewCreated(contentView: View?) {
        ivSpec = contentView?.findViewById(R.id.ivProductSpec)
        tvPrice = contentView?.findViewById(R.id.tvProductPrice)
        tvEarn = contentView?.findViewById(R.id.tvProductEarn)
        tvStock = contentView?.findViewById(R.id.tvProductStock)
        viewBuy = contentView?.findViewById(R.id.viewBuy)
        btnCart = contentView?.findViewById(R.id.btnCart)
        btnBuy = contentView?.findViewById(R.id.btnBuy)
        btnBuyNow = contentView?.findViewById(R.id.btnBuyNow)

        contentView?.findViewById<View>(R.id.ivClose)?.setOnClickListener { dismiss() }

        // The spec list area gets 30% of the screen height, e.g. 600 px on a 2000 px screen.
        val layoutParams = contentView?.findViewById<View>(R.id.maxScroll)?.layoutParams
        layoutParams?.height = (ScreenUtil.getScreenHeight(context) * 0.3).toInt()


        // The amount is read from etNum, and 0 or less only shows a toast; otherwise specChosen
        // must pass before the callback runs and the popup closes. btnBuy behaves the same way and
        // also calls buyNow.
        contentView?.findViewById<View>(R.id.btnBuyNow)?.setOnClickListener {
            if (((etNum?.text?.toString()?.toInt() ?: 0) <= 0) ) {
                ToastUtil.show(context.getString(R.string.product_number_change));
            } else if (specChosen()) {
                val number = (etNum?.text?.toString()?.toInt() ?: 1)
                buyNow.invoke(selectSpec?.id ?: 0, number)
                dismiss()
            }
        }
        contentView?.findViewById<View>(R.id.btnBuy)?.setOnClickListener {
            if (((etNum?.text?.toString()?.toInt() ?: 0) <= 0) ) {
                ToastUtil.show(context.getString(R.string.product_number_change));
            } else if (specChosen()) {
                val number = (etNum?.text?.toString()?.toInt() ?: 1)
                buyNow.invoke(selectSpec?.id ?: 0, number)
                dismiss()
            }
        }
        // Same checks as the buy buttons, but the choice goes to addCart.
        contentView?.findViewById<View>(R.id.btnCart)?.setOnClickListener {
            if (((etNum?.text?.toString()?.toInt() ?: 0) <= 0) ) {
                ToastUtil.show(context.getString(R.string.product_number_change));
            } else if (specChosen()) {
                val number = (etNum?.text?.toString()?.toInt() ?: 1)
                addCart.invoke(selectSpec?.id ?: 0, number)
                dismiss()
            }
        }

        // Lowers the amount by one and never below 0; an empty field is left as it is. The cursor
        // goes to the end so that typing continues after the digits.
        contentView?.findViewById<View>(R.id.tvMinus)?.setOnClickListener {
            val s = etNum?.text?.toString()
            if (!s.isNullOrEmpty()) {
                val value = s.toInt()
                if (0 < value) {
                    etNum?.setText((value - 1).toString())
                } else {
                    etNum?.setText("0")
                }
                etNum?.setSelection(etNum?.text?.length ?: 0)
            }
        }
        // With a plain product, an amount already above shopCount is set back to shopCount with a
        // toast. Otherwise it goes up by one. With shopCount 5 and 5 in the field, it becomes 6,
        // and the watcher then clamps it to 5. A spec product has no cap here.
        contentView?.findViewById<View>(R.id.tvPlus)?.setOnClickListener {
            val s = etNum?.text?.toString()
            if (!s.isNullOrEmpty()) {
                val value = s.toInt()
                if (productEntity != null && productEntity?.shopCount ?: 99 < value) {
                    etNum?.setText((productEntity?.shopCount ?: 99).toString())
                    ToastUtil.show(context.getString(R.string.more_than_stock))
                } else {
                    etNum?.setText((value + 1).toString())
                }
                etNum?.setSelection(etNum?.text?.length ?: 0)
            }
        }
        etNum = contentView?.findViewById(R.id.etNum)
        // The watcher rewrites an empty field to "0", drops one leading zero per change (e.g. "05"
        // becomes "5") and replaces values above a plain product's shopCount with that count.
        etNum?.let { et ->
            // Keeps the amount non-empty, without leading zeros and within the stock
            et.addTextChangedListener(TextWatcherWrapper { s ->
                if (s.isNullOrEmpty()) {
                    et.setText("0")
                    et.setSelection(1)
                } else {
                    if (s.length > 1 && s.startsWith('0')) {
                        s.delete(0, 1)
                    } else {
                        if (productEntity != null) {
                            if (productEntity?.shopCount ?: 99 < s.toString().toInt()) {
                                s.replace(0, s.length, (productEntity?.shopCount ?: 99).toString())
                                ToastUtil.show(context.getString(R.string.more_than_stock))
                            }
                        }
                    }
                }
            })
            // Setting the text goes through the watcher and starts the amount at 1.
            et.setText("1")
            et.setSelection(1)
        }
        // Opens the viewer at index 0 with a one-item list holding the plain product's image;
        // context must be an Activity for the cast.
        ivSpec?.setOnClickListener {
            WatcherActivity.open(context as Activity, arrayListOf(productEntity?.image ?: ""), 0)
        }
    }

    /**
     * Slides in from one full height below over 400 ms; dismissing reverses it.
     */
    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return getTranslateVerticalAnimation(
            1f, 0f, 400
        )
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(
            0f, 1f, 400
        )
    }

    /**
     * In buy mode, the cart/buy pair inside viewBuy is hidden and only btnBuyNow shows. Otherwise,
     * type 0 shows the pair and any other type shows only btnBuyNow.
     */
    fun setMode(isBuy: Boolean, type: Int = 0) {
        if (isBuy) {
            viewBuy?.visibility = View.GONE
            btnBuyNow?.visibility = View.VISIBLE
        } else {
            viewBuy?.visibility = if (type == 0) View.VISIBLE else View.GONE
            btnBuyNow?.visibility = if (type == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Hides the cart/buy pair without changing btnBuyNow.
     */
    fun setMemberChoose() {
        viewBuy?.visibility = View.GONE
    }

    fun initData(productEntity: ProductEntity2) {
        // Kept so that the plus button and the watcher can cap the amount at its shopCount.
        this.productEntity = productEntity
        fillData(productEntity)
    }

    /**
     * Reused buffer for the price key, cleared on every value tap.
     */
    private val valueIdBuilder = StringBuilder()

    /**
     * Product with specs: each spec row offers its values, and nothing is chosen at first.
     */
    fun initData(productEntity: ProductEntity) {
        ImageUtils.loadRoundCornerImage(context, ivSpec!!, productEntity.image)
        tvPrice?.text = SpanUtil.setMoneySymbol(productEntity.price)
        tvStock?.text = "库存:${productEntity.storeCount}"
        specPrice = productEntity.specPrice
        // Clearing both the earlier match and every selected flag makes a reused popup start with
        // no choice.
        selectSpec = null
        productEntity.spec.forEach { spec -> spec.specValue.forEach { it.selected = false } }
        specAdapter = ProductSpecAdapter(object : OnSpecValueClickListener {
            override fun onValueClick(specIndex: Int, valueIndex: Int) = chooseSpecValue(specIndex, valueIndex)
        })
        findViewById<RecyclerView>(R.id.rvSpec).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = specAdapter
        }
        specAdapter?.setNewData(productEntity.spec.toMutableList())
    }

    /**
     * One value per spec row. Once every row has a value, the spec_goods_price entry whose key is
     * the chosen value ids in ascending order joined by "_" (e.g. "12_15") gives price and stock.
     */
    private fun chooseSpecValue(specIndex: Int, valueIndex: Int) {
        val specs = specAdapter?.data ?: return
        // Marks the tapped value and unmarks the others in the same row, then redraws only that
        // row.
        specs[specIndex].specValue.forEachIndexed { i, value -> value.selected = i == valueIndex }
        specAdapter?.notifyItemChanged(specIndex)
        valueIdBuilder.setLength(0)
        val ids = specs.mapNotNull { spec -> spec.specValue.find { it.selected }?.id }
        // With two rows and only one chosen, ids has one item, so the buffer stays empty, find
        // matches nothing and selectSpec goes back to null.
        if (ids.size == specs.size) ids.sorted().joinTo(valueIdBuilder, "_")
        selectSpec = specPrice?.find { valueIdBuilder.isNotEmpty() && it.key == valueIdBuilder.toString() }
        // Views change only on a match; after a miss, the last shown price and stock stay on
        // screen while selectSpec is null.
        selectSpec?.let {
            tvPrice?.text = SpanUtil.setMoneySymbol(it.price)
            tvStock?.text = "库存:${it.storeCount}"
            if (!it.specImage.isNullOrEmpty()) ImageUtils.loadRoundCornerImage(context, ivSpec!!, it.specImage)
            callback?.onSpecChange(it)
        }
    }

    /**
     * A product with specs can be bought or added only with a complete choice.
     */
    private fun specChosen(): Boolean {
        // Passes when there are no spec rows. When rows exist but no entry matches, a toast asks
        // for a spec.
        if (!specAdapter?.data.isNullOrEmpty() && selectSpec == null) {
            ToastUtil.show(context.getString(R.string.select_spec))
            return false
        }
        return true
    }

    private fun fillData(productEntity: ProductEntity2) {
        ImageUtils.loadRoundCornerImage(context, ivSpec!!, productEntity.image)

        // activeType 2 always shows activePrice. Type 1 shows it only after startTime has passed,
        // and before that the price text is left unchanged. Other types use plusPrice when
        // cardType is "1" and plusPrice is not empty, and price otherwise.
        if (productEntity.activeType == 2) {
            tvPrice?.text = SpanUtil.setMoneySymbol(productEntity.activePrice)
        } else if (productEntity.activeType == 1) {
            if (TimeUtils.string2Millis(productEntity.startTime) < TimeUtils.getNowMills()) {
                tvPrice?.text = SpanUtil.setMoneySymbol(productEntity.activePrice)
            }
        } else {
            if (productEntity.cardType == "1") {
                tvPrice?.text = SpanUtil.setMoneySymbol(
                    if (productEntity.plusPrice.isNullOrEmpty()) productEntity.price else productEntity.plusPrice
                )
            } else {
                tvPrice?.text = SpanUtil.setMoneySymbol(productEntity.price)
            }
        }
        // Stock shows shopCount, the same value that caps the amount.
        tvStock?.text = "库存:${productEntity.shopCount}"
    }

    fun setOnSpecChangeCallback(callback: OnSpecChangeCallback) {
        // Only one callback is held; a new one replaces the old.
        this.callback = callback
    }

}
