/*
 * Hosts a four-page coupon list: a ViewPager2 pages through CouponCenterFragment instances, each
 * built with a different type constant, and a TabLayout mirrors those pages with custom tab views.
 * Page position drives both sides: getCurrentFragment maps a position to its fragment, and the
 * mediator's callback maps the same position to a tab label. The two when blocks must therefore
 * keep the same order. initUI sets the pager's adapter before the mediator is attached.
 */
package com.selvelio.txg.module.mine.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R

/**
 * 优惠券中心
 */
class CouponCenterActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_coupon_center

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleCouponCenter)

    /**
     * Each page's fragment is created on first request, and the same instance is handed back for
     * that position afterwards.
     */
    private val allFragment by lazy {
        CouponCenterFragment.newInstance(CouponCenterFragment.TYPE_ALL)
    }
    private val typeAllFragment by lazy {
        CouponCenterFragment.newInstance(CouponCenterFragment.TYPE_ALL_AREA)
    }
    private val typeShopFragment by lazy {
        CouponCenterFragment.newInstance(CouponCenterFragment.TYPE_SHOP)
    }
    private val typeSingleFragment by lazy {
        CouponCenterFragment.newInstance(CouponCenterFragment.TYPE_GOODS)
    }

    override fun initUI() {
        findViewById<ViewPager2>(R.id.vpCouponCenter).apply vp@{
            adapter = object : FragmentStateAdapter(this@CouponCenterActivity) {
                // Must match the four positions handled in getCurrentFragment and in the tab
                // callback below.
                override fun getItemCount(): Int = 4

                override fun createFragment(position: Int): Fragment = getCurrentFragment(position)
            }
            // The pager's first child is its internal RecyclerView, so turning off its overscroll
            // removes the edge glow when swiping past the first or last page.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        }

        // Attach runs after the adapter assignment above, because TabLayoutMediator requires the
        // ViewPager2 to already have an adapter.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabCouponCenter),
            findViewById<ViewPager2>(R.id.vpCouponCenter)
        ) { tab, position ->
            when (position) {
                3 -> {
                    tab.customView =
                        layoutInflater.inflate(R.layout.item_collect_shop, null).apply {
                            findViewById<TextView>(R.id.tvTab).text = getString(R.string.coupon_type_single)
                        }
                }
                2 -> {
                    tab.customView =
                        layoutInflater.inflate(R.layout.item_collect_shop, null).apply {
                            findViewById<TextView>(R.id.tvTab).text = getString(R.string.coupon_type_shops)
                        }
                }
                1 -> {
                    tab.customView =
                        layoutInflater.inflate(R.layout.item_collect_shop, null).apply {
                            findViewById<TextView>(R.id.tvTab).text = getString(R.string.coupon_type_all)
                        }
                }
                else -> {
                    tab.customView = layoutInflater.inflate(R.layout.item_collect_shop, null).apply {
                        findViewById<TextView>(R.id.tvTab).text = getString(R.string.all)
                    }
                }
            }
        }.attach()
    }

    /**
     * Position and type value differ for the last two pages: position 2 returns the TYPE_SHOP
     * fragment (type 3) and position 3 returns TYPE_GOODS (type 2). Any position outside 1..3
     * falls back to the TYPE_ALL fragment.
     */
    private fun getCurrentFragment(position: Int): CouponCenterFragment {
        return when (position) {
            3 -> {
                typeSingleFragment
            }
            2 -> {
                typeShopFragment
            }
            1 -> {
                typeAllFragment
            }
            else -> allFragment
        }
    }
}
