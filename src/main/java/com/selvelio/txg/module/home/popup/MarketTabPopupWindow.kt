/*
 * A centered popup that shows navigation categories in a three-column grid and reports which one
 * the user taps. The entries in list are loaded into the adapter every time the popup is shown.
 * Reassigning list therefore takes effect on the next show. A tap passes the item's position to
 * select and then closes the popup.
 */
package com.selvelio.txg.module.home.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.MarketCatePopupAdapter
import com.selvelio.txg.module.home.entity.NavigationEntity
import razerdp.basepopup.BasePopupWindow

class MarketTabPopupWindow(
    context: Context,
    var list: List<NavigationEntity> = arrayListOf(),
    val select: (Int) -> Unit
) : BasePopupWindow(context) {

    init {
        setPopupGravity(Gravity.CENTER)
    }

    private var adapter: MarketCatePopupAdapter? = null

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_market_tab)

    override fun showPopupWindow() {
        super.showPopupWindow()
        // The adapter is only created in onViewCreated, so it is null-checked here.
        adapter?.replaceData(list)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.run {
            findViewById<RecyclerView>(R.id.rvMarketTab)?.run {
                layoutManager = GridLayoutManager(this@MarketTabPopupWindow.context, 3)
                adapter = MarketCatePopupAdapter().apply {
                    setOnItemClickListener { adapter, view, position ->
                        select(position)
                        dismiss()
                    }
                }.also { this@MarketTabPopupWindow.adapter = it }
            }
        }
    }


    fun setSelectedPosition(index: Int): MarketTabPopupWindow {
        // Only an index below list.size is applied. With 5 entries, index 5 is ignored. Either
        // way, this returns the popup so calls can be chained.
        if (list.size > index) {
            adapter?.selectPosition(index)
            adapter?.notifyDataSetChanged()
        }
        return this
    }
}
