/*
 * Hosts a two-page ViewPager2 whose pages are MemberInviteFragment instances created with
 * arguments 0 and 1, linked to a TabLayout. Each tab gets a custom view inflated from the
 * item_collect_goods layout, with its label set from a string resource by position. The mediator
 * keeps tab selection and the current page in step.
 */
package com.selvelio.txg.module.member.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R

class MemberInviteActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_member_invite

    /**
     * Lazy so that the adapter hands out these held instances instead of building new ones.
     */
    private val registerFragment: MemberInviteFragment by lazy {
        MemberInviteFragment.newInstance(0)
    }

    private val openFragment: MemberInviteFragment by lazy {
        MemberInviteFragment.newInstance(1)
    }

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleMemberInvite)

    override fun initUI() {
        val vpMemberInvite = findViewById<ViewPager2>(R.id.vpMemberInvite)
        // ViewPager2's first child is its internal RecyclerView; turning off overscroll there
        // removes the edge glow while swiping.
        vpMemberInvite.getChildAt(0)?.let {
            it.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        vpMemberInvite.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // Must stay equal to the positions handled in the tab strategy below. Any position
                // other than 0 maps to openFragment.
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> registerFragment
                    else -> openFragment
                }
            }
        }
        val tabMemberInvite = findViewById<TabLayout>(R.id.tabMemberInvite)
        val tabLayoutMediator = TabLayoutMediator(tabMemberInvite, vpMemberInvite,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                when (position) {
                    0 -> {
                        // Inflated without a parent because the tab takes ownership of the view
                        // through customView.
                        val view = layoutInflater.inflate(R.layout.item_collect_goods, null)
                        val tvGoods = view.findViewById<TextView>(R.id.tvGoods)
                        tvGoods.text = getString(R.string.register)
                        tab.customView = view
                    }
                    1 -> {
                        val view = layoutInflater.inflate(R.layout.item_collect_goods, null)
                        val tvGoods = view.findViewById<TextView>(R.id.tvGoods)
                        tvGoods.text = getString(R.string.register_and_open)
                        tab.customView = view
                    }
                }
            })
        // Attach only after the adapter is set; the mediator throws if the pager has no adapter
        // when attaching.
        tabLayoutMediator.attach()
    }

}
