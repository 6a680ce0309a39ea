/*
 * Shows service tags in a vertical RecyclerView inside a popup anchored to the bottom, which
 * slides up when shown and down when dismissed. onViewCreated sets the list height, wires the
 * close button and builds the adapter. setData then fills that adapter. serviceAdapter is lateinit
 * and assigned only in onViewCreated, so calling setData before the content view exists throws.
 */
package com.selvelio.txg.module.product.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.ProductServiceAdapter
import com.selvelio.txg.module.product.entity.ServiceTagEntity

import razerdp.basepopup.BasePopupWindow

class ProductServiceTagPopup(context: Context) : BasePopupWindow(context) {
    private lateinit var serviceAdapter: ProductServiceAdapter

    init {
        popupGravity = Gravity.BOTTOM
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides from offset 1f to 0f over 300 ms. The dismiss animation below follows the same
        // path in reverse.
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_product_service)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.apply {
            findViewById<View>(R.id.rvProductService)?.run {
                // The list height is fixed at 75 percent of the screen height, with toInt
                // truncating the fraction. For example, a 1601 px screen gives 1200.75, which
                // becomes 1200 px.
                layoutParams?.height =
                    (ScreenUtil.getScreenHeight(this@ProductServiceTagPopup.context) * 0.75).toInt()
            }
            findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
            val recyclerView = findViewById<RecyclerView>(R.id.rvProductService)
            // Inside apply, the new adapter gets a linear layout manager and is attached to the
            // RecyclerView before it is stored in serviceAdapter.
            serviceAdapter = ProductServiceAdapter().apply {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = this
            }
        }
    }

    fun setData(data: List<ServiceTagEntity>) {
        // toMutableList passes a fresh copy, so later changes to the caller's list do not reach
        // the adapter.
        serviceAdapter.setNewData(data.toMutableList())
    }
}
