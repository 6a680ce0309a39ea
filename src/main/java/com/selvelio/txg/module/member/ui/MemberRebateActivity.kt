/*
 * Shows member rebate records as three swipeable pages: all, not rebated and rebated. Each page is
 * its own MemberRebateFragment in a ViewPager2. TabLayoutMediator links the pager to the tab
 * layout, and each tab gets a custom view inflated from a shared item layout.
 */
package com.selvelio.txg.module.member.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selvelio.lib.base.BaseActivity
import com.selvelio.txg.R
import kotlinx.android.synthetic.main.activity_member_rebate.*

class MemberRebateActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_member_rebate

    // Returns the title view to the base activity's status bar handling.
    override fun statusTitleBar(): View? {
        return titleMemberRebate
    }

    override fun initUI() {
        vpMemberRebate.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 3
            }

            override fun createFragment(position: Int): Fragment {
                // Each page gets a new fragment; the argument selects the filter: 0 for all, 1 for
                // not rebated, 2 (any other position) for rebated.
                return when (position) {
                    0 -> MemberRebateFragment.newInstance(0)
                    1 -> MemberRebateFragment.newInstance(1)
                    else -> MemberRebateFragment.newInstance(2)
                }
            }

        }

        // ViewPager2's first child is its inner RecyclerView, so this turns off the over-scroll
        // glow while swiping. The safe call skips this if there is no child.
        vpMemberRebate.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER

        // Tab labels must stay in the same position order as createFragment. attach() creates the
        // tabs and keeps them in sync with the pager. Each custom view is inflated without a
        // parent.
        TabLayoutMediator(tabMemberRebate, vpMemberRebate, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            when (position) {
                0 -> {
                    tab.customView = layoutInflater.inflate(R.layout.item_collect_goods, null).apply {
                        findViewById<TextView>(R.id.tvGoods).text = getString(R.string.all)
                    }
                }
                1 -> {
                    tab.customView = layoutInflater.inflate(R.layout.item_collect_goods, null).apply {
                        findViewById<TextView>(R.id.tvGoods).text = getString(R.string.member_not_rebate)
                    }
                }
                2 -> {
                    tab.customView = layoutInflater.inflate(R.layout.item_collect_goods, null).apply {
                        findViewById<TextView>(R.id.tvGoods).text = getString(R.string.member_rebate)
                    }
                }
            }
        }).attach()
    }
}
