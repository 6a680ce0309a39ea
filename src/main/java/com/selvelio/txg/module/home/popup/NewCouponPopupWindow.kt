/*
 * A popup announcing a newly received coupon. onViewCreated caches the three text views and makes
 * a tap anywhere on the content close the popup. setData then fills in those views. If setData is
 * called before the views are cached, it changes nothing, because every field is still null.
 */
package com.selvelio.txg.module.home.popup

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CouponEntity
import razerdp.basepopup.BasePopupWindow

class NewCouponPopupWindow(application: Application) : BasePopupWindow(application) {

    private var tvNewCouponName: TextView? = null
    private var tvNewCouponUseType: TextView? = null
    private var tvNewCouponArea: TextView? = null


    override fun onCreateContentView(): View = createPopupById(R.layout.popup_new_coupon)


    override fun onViewCreated(contentView: View?) {
        tvNewCouponName = findViewById(R.id.tvNewCouponName)
        tvNewCouponUseType = findViewById(R.id.tvNewCouponUseType)
        tvNewCouponArea = findViewById(R.id.tvNewCouponArea)
        contentView?.setOnClickListener { dismiss() }
    }

    fun setData(coupon: CouponEntity) {

        tvNewCouponName?.run {
            // Builds the currency sign, then the amount at double size, then a fixed suffix. For
            // example, money 10 gives "￥10优惠券" with only "10" enlarged.
            val args = SpannableStringBuilder().apply {
                append("￥")
                val span = RelativeSizeSpan(2f)
                val start = length
                append("${coupon.money}")
                // start is taken after the currency sign is appended, so the span covers just the
                // amount's characters.
                setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append("优惠券")
            }
            // SpannedString makes an immutable copy that keeps the size span.
            text = args.let { SpannedString(it) }
        }
        tvNewCouponUseType?.text = coupon.typeText
        tvNewCouponArea?.text = coupon.areaTypeText
    }
}
