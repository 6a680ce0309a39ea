/*
 * Shows a share sheet that slides in and out. Three share actions report 0, 1 or 2 to onClick and
 * then close the sheet. onViewCreated caches the QR-code frame and the two text views. The
 * shareEarn setter and setQRcode write only into those cached views, so calls made before the
 * content view exists change nothing on screen. The public product fields are not read anywhere in
 * this class.
 */
package com.selvelio.txg.module.product.popup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow

class ProductSharePopupWindow(context: Context, private val onClick: (type: Int) -> Unit) :
    BasePopupWindow(context) {
    var productName = ""
    var productImage: List<String> = ArrayList()
    var productPrice = ""
    var goodsId = 0L
    var shareUrl = ""
    /**
     * Null until onViewCreated assigns it. The safe calls in setQRcode and the shareEarn setter
     * rely on that.
     */
    private var frame_qrcode: FrameLayout? = null
    private var tvShareTitle: TextView? = null
    private var tvShareContent: TextView? = null

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_product_share)
    }

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.apply {
            frame_qrcode = findViewById(R.id.frame_qrcode)
            tvShareTitle = findViewById(R.id.tvShareTitle)
            tvShareContent = findViewById(R.id.tvShareContent)
            findViewById<View>(R.id.tvShareWeChat).setOnClickListener {
                onClick(0)
                dismiss()
            }
            findViewById<View>(R.id.tvShareCircle).setOnClickListener {
                onClick(1)
                dismiss()
            }
            findViewById<View>(R.id.tvShareQRCode).setOnClickListener {
                onClick(2)
                dismiss()
            }
            // This button closes the sheet without calling onClick.
            findViewById<View>(R.id.btnShareDismiss).setOnClickListener { dismiss() }
        }
    }

    var shareEarn = ""
        set(shareEarn) {
        // Builds the title as prefix, amount, suffix. start and start2 both mark the end of the
        // prefix, so both spans cover exactly the amount. For example, the amount "5" occupies
        // index 3 to 4 and is enlarged 1.3x and tinted colorMain. The exclusive end keeps the
        // suffix appended afterwards plain.
        tvShareTitle?.let {
            val span = SpannableStringBuilder()
            span.append("分享赚")
            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorMain))
            val start = span.length
            val relativeSizeSpan = RelativeSizeSpan(1.3f)
            val start2 = span.length
            span.append(shareEarn)
            span.setSpan(relativeSizeSpan, start2, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(foregroundColorSpan, start, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span.append("元哦")
            // Makes an immutable copy of the builder before it is handed to the TextView.
            val answer = SpannedString(span)
            it.text = answer
        }
        tvShareContent?.let {
            val hint = context.getString(R.string.share_earn_hint)
            // The share_earn_hint string is used as a format pattern, with the amount as its
            // argument.
            it.text = String.format(hint, shareEarn)
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, and has no effect
     * before onViewCreated.
     */
    fun setQRcode(visibility: Int) {
        frame_qrcode?.let {
            it.visibility = visibility
        }
    }
}
