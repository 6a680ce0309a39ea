/*
 * Shows the user's coupons as swipeable pages under a tab bar, with the layout chosen by an
 * integer intent extra read under the key TYPE. With TYPE_ALL, or no extra at all, there are four
 * pages plus a link to coupon history; any other value gives two history pages. The page count,
 * the tab labels and the fragment for each position all read the same extra, so they stay in step.
 * The companion functions start the activity in either mode.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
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
 * 优惠券列表
 */
class CouponActivity : BaseActivity() {

    private val layoutResId = R.layout.activity_coupon

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleCoupon)
    }

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initUI() {
        val vp2 = findViewById<ViewPager2>(R.id.vpCoupon)
        vp2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // The mode decides how many tabs the mediator creates, so positions 2 and 3 are
                // only reachable in the four-page layout.
                return if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_ALL) 4 else 2
            }

            // Hands back a lazily built fragment from getCurrentFragment, so asking again for a
            // position returns the same object.
            override fun createFragment(position: Int): Fragment {
                return getCurrentFragment(position)
            }

        }
        //去掉ViewPager2滑动到边界时阴影
        vp2.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER

        // Starts a new CouponActivity in history mode on top of this one, so pressing back returns
        // to this screen.
        findViewById<TextView>(R.id.tvCouponHistory).setOnClickListener {
            history(this)
        }
        val tab = findViewById<TabLayout>(R.id.tabCoupon)

        // The mediator builds one tab per adapter item and keeps tab selection and page position
        // in sync once attach() is called.
        TabLayoutMediator(tab, vp2) { tabCoupon, position ->
            when (position) {
                0 -> {
                    // Inflating with a null parent means any layout params on the root of
                    // item_collect_shop are ignored.
                    val customView = layoutInflater.inflate(R.layout.item_collect_shop, null)
                    val customTab = customView.findViewById<View>(R.id.tvTab) as TextView
                    val text = if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_ALL) {
                        getString(R.string.all)
                    } else {
                        getString(R.string.coupon_type_used)
                    }
                    customTab.text = text
                    tabCoupon.customView = customView
                }
                // Position 1 is labelled to match the fragment chosen for it: typeAllFragment in
                // the four-page mode, typeExpiredFragment otherwise.
                1 -> {
                    val customView = layoutInflater.inflate(R.layout.item_collect_shop, null)
                    val customTab = customView.findViewById<View>(R.id.tvTab) as TextView
                    val text = if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_ALL) {
                        getString(R.string.coupon_type_all)
                    } else {
                        getString(R.string.coupon_type_expired)
                    }
                    customTab.text = text
                    tabCoupon.customView = customView
                }
                2 -> {
                    val customView = layoutInflater.inflate(R.layout.item_collect_shop, null)
                    val customTab = customView.findViewById<View>(R.id.tvTab) as TextView
                    val text = getString(R.string.coupon_type_goods)
                    customTab.text = text
                    tabCoupon.customView = customView
                }
                3 -> {
                    val customView = layoutInflater.inflate(R.layout.item_collect_shop, null)
                    val customTab = customView.findViewById<View>(R.id.tvTab) as TextView
                    val text = getString(R.string.coupon_type_shops)
                    customTab.text = text
                    tabCoupon.customView = customView
                }
            }
        }.attach()

        // Only the exact TYPE_HISTORY value hides the history link and moves the tabs to the
        // start. Other values that are not TYPE_ALL still get the two-page layout.
        if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_HISTORY) {
            findViewById<TextView>(R.id.tvCouponHistory).visibility = View.GONE
            // The cast needs the tab bar's parent in activity_coupon to be a FrameLayout, or it
            // throws ClassCastException.
            val layoutParams = findViewById<TabLayout>(R.id.tabCoupon).layoutParams
            (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.START
        }
    }

    /**
     * Maps a page position to its fragment. An unknown position falls back to whatever position 0
     * would show in the current mode.
     */
    fun getCurrentFragment(position: Int): CouponListFragment {
        return when (position) {
            0 ->
                if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_ALL) allFragment
                else typeUsedFragment
            1 ->
                if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_ALL) typeAllFragment
                else typeExpiredFragment
            2 -> typeGoodsFragment
            3 -> typeShopsFragment
            else ->
                if (intent.getIntExtra(TYPE, TYPE_ALL) == TYPE_ALL) allFragment
                else typeUsedFragment
        }
    }

    /**
     * Each fragment is built only on first use, so the ones a mode never shows are never created.
     */
    private val allFragment: CouponListFragment by lazy {
        CouponListFragment.newInstance(0, 0, 0)
    }
    private val typeAllFragment: CouponListFragment by lazy {
        CouponListFragment.newInstance(1, 0, 0)
    }
    private val typeGoodsFragment: CouponListFragment by lazy {
        CouponListFragment.newInstance(2, 0, 0)
    }
    private val typeShopsFragment: CouponListFragment by lazy {
        CouponListFragment.newInstance(3, 0, 0)
    }
    //使用记录
    private val typeUsedFragment: CouponListFragment by lazy {
        // This and typeExpiredFragment are the two history pages. They differ only in the last
        // argument passed to newInstance.
        CouponListFragment.newInstance(0, 1, 1)
    }
    //过期记录
    private val typeExpiredFragment: CouponListFragment by lazy {
        CouponListFragment.newInstance(0, 1, 2)
    }

    companion object {
        /**
         * This is the value history() writes under TYPE, and initUI compares against it.
         */
        private var TYPE_HISTORY = 1
        const val TYPE_ALL = 0
        /**
         * The intent extra key shared by the launchers and every mode check in this class.
         */
        var TYPE = "type"

        /**
         * Launches the four-page coupon screen.
         */
        fun all(activity: Activity) {
            val intent = Intent(activity, CouponActivity::class.java).putExtra(TYPE, TYPE_ALL)
            activity.startActivity(intent)
        }

        /**
         * Launches the two-page history screen, with the history link hidden.
         */
        fun history(activity: Activity) {
            val intent = Intent(activity, CouponActivity::class.java).putExtra(TYPE, TYPE_HISTORY)
            activity.startActivity(intent)
        }

    }
}
