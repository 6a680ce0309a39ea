/*
 * Shows a product spec popup that slides up from the bottom over 400 ms and slides back down when
 * dismissed. The constructor sets keyboard behaviour, and onViewCreated wires the close and buy
 * buttons and caps the scroll area's height. Callers pass a product through initData once the
 * popup exists.
 */
package com.selvelio.txg.module.order.popup

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.product.entity.ProductEntity2
import razerdp.basepopup.BasePopupWindow

/**
 * 商品规格选择页
 */
class ProductSpecPopupWindow(context: Context) : BasePopupWindow(context) {

    init {
        // An opening keyboard neither resizes nor pans the popup.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Showing the popup does not bring up the keyboard on its own.
        setAutoShowInputMethod(false)


    }

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_order_payment)

    override fun onViewCreated(contentView: View?) {
        contentView?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        // 滚动区域高度限制为屏幕高度的 30%
        contentView?.findViewById<View>(R.id.maxScroll)?.layoutParams?.apply {
            // For example, a 2000-pixel screen gives 600; toInt drops any fraction.
            height = (ScreenUtil.getScreenHeight(context) * 0.3).toInt()
        }

        // Buy now only closes the popup; no purchase step runs here.
        contentView?.findViewById<View>(R.id.btnBuyNow)?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Moves from offset 1 to 0, the reverse of the dismiss animation.
     */
    override fun onCreateShowAnimation(width: Int, height: Int): Animation =
        getTranslateVerticalAnimation(1f, 0f, 400)


    override fun onCreateDismissAnimation(): Animation =
        getTranslateVerticalAnimation(0f, 1f, 400)

    fun initData(productEntity: ProductEntity2) {
        fillData(productEntity)
    }


    private fun fillData(entity: ProductEntity2) {
    }
}
