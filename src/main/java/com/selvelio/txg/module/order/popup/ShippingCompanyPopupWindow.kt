/*
 * Shows a sliding popup that lists shipping companies and reports the tapped one through onSelect.
 * onViewCreated builds the list and stores its adapter in a field. setData then refills that
 * adapter, so it must run after the content view exists. A choice does not close the popup; only
 * the close button dismisses it.
 */
package com.selvelio.txg.module.order.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.ShippingCompanyAdapter
import com.selvelio.txg.module.order.entity.DeliveryEntity
import razerdp.basepopup.BasePopupWindow

class ShippingCompanyPopupWindow(context: Context, private val onSelect: (entity: DeliveryEntity) -> Unit) :
    BasePopupWindow(context) {

    /**
     * Assigned only in onViewCreated when rvShippingCompany is found. Reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ShippingCompanyAdapter
    override fun onCreateContentView(): View = createPopupById(R.layout.popup_refund_shipping)

    override fun onCreateShowAnimation(): Animation =
        getTranslateVerticalAnimation(1f, 0f, 300)


    override fun onCreateDismissAnimation(): Animation =
        getTranslateVerticalAnimation(0f, 1f, 300)

    override fun onViewCreated(contentView: View?) {
        contentView?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        contentView?.findViewById<RecyclerView>(R.id.rvShippingCompany)?.apply {
            // The qualified context is needed because a bare context inside apply would resolve to
            // the RecyclerView's.
            layoutManager = LinearLayoutManager(this@ShippingCompanyPopupWindow.context)
            // Here adapter is the RecyclerView's property; also copies the same instance into the
            // popup's field for setData.
            adapter = ShippingCompanyAdapter {
                // Passes the entity straight on without dismissing the popup.
                onSelect(it)
            }.also { this@ShippingCompanyPopupWindow.adapter = it }
        }
    }

    fun setData(companyList: List<DeliveryEntity>) {
        // toMutableList makes a new list, so the adapter never holds the caller's list. An empty
        // list shows no companies.
        adapter.setNewData(companyList.toMutableList())
    }
}
