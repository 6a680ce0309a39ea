/*
 * Hosts four comment tabs for one product and is started through open() with a goods id extra.
 * Each ViewPager2 page builds a CommentListFragment with that id and passes its position as the
 * comment type. TabLayoutMediator gives each tab a custom view: position 0 reads "all", and
 * positions 1 to 3 read good, middle and bad.
 */
package com.selvelio.txg.module.product.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.selvelio.lib.base.BaseActivity
import com.selvelio.txg.R
import kotlinx.android.synthetic.main.activity_product_comment.*

class ProductCommentListActivity : BaseActivity() {
    companion object {
        var GOODS_ID = "goodsId"

        fun open(activity: Activity, goodsId: Long) {
            val intent = Intent(activity, ProductCommentListActivity::class.java).putExtra(GOODS_ID, goodsId)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_product_comment

    override fun statusTitleBar(): View {
        return titleCommentList
    }


    override fun initUI() {
        vpCommentList.apply {
            adapter = object : FragmentStateAdapter(this@ProductCommentListActivity) {
                override fun createFragment(position: Int): Fragment {
                    // If the extra is missing, goods id 0 is passed on.
                    return CommentListFragment.newInstance(
                        intent.getLongExtra(GOODS_ID, 0),
                        position
                    )
                }

                override fun getItemCount(): Int {
                    // This fixed count keeps positions 0 to 3 in step with the four labels chosen
                    // in the mediator below.
                    return 4
                }
            }
            // A ViewPager2's first child is its internal RecyclerView, so this turns off the edge
            // over-scroll effect when swiping past the first or last tab.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        }
        TabLayoutMediator(tabCommentList, vpCommentList) { tab, position ->
            val collectGoodsView = layoutInflater.inflate(R.layout.item_collect_goods, null, false)
            collectGoodsView.findViewById<TextView>(R.id.tvGoods).text =
                when (position) {
                    1 -> getString(R.string.evaluate_good)
                    2 -> getString(R.string.evaluate_middle)
                    3 -> getString(R.string.evaluate_bad)
                    else -> getString(R.string.all)
                }
            tab.customView = collectGoodsView
        }.attach()
    }
}
