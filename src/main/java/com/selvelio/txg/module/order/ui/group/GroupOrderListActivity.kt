/*
 * Shows group-buy orders as four ViewPager2 pages under a four-column RecyclerView tab strip, and
 * keeps one selected index in step between them. A tab tap stores its index on the adapter and
 * moves the pager without animation. A swipe reaches onPageSelected, which stores the same index
 * and redraws the tabs. initData fills the tab labels, then applies the starting index taken from
 * the launching intent. Each page is a GroupOrderListFragment built from the group Type value at
 * its position.
 */
package com.selvelio.txg.module.order.ui.group

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.OrderListTabAdapter

/**
 * 拼团订单列表
 */
class GroupOrderListActivity : BaseActivity() {

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleOrderList)

    override fun getLayoutResId(): Int = R.layout.activity_order_list

    private val tabAdapter = OrderListTabAdapter().apply {
        setOnItemClickListener(OnItemClickListener { _, _, position ->
            selectedPosition = position
            notifyDataSetChanged()
            // Passing false skips the slide animation. The page change still reaches
            // onPageSelected, which stores the same index again.
            this@GroupOrderListActivity.findViewById<ViewPager2>(R.id.vpOrderList).setCurrentItem(position, false)
        })
    }

    companion object {
        /**
         * The intent extra key written by open and read back in initData.
         */
        private var INDEX = "index"
        fun open(context: Context, index: Int) {
            val intent = Intent(context, GroupOrderListActivity::class.java)
                    .putExtra(INDEX, index)
            context.startActivity(intent)
        }
    }

    override fun initUI() {

        findViewById<RecyclerView>(R.id.rvOrderListTab).run {
            layoutManager = GridLayoutManager(this@GroupOrderListActivity, 4)
            adapter = tabAdapter
        }

        val vpOrderList = findViewById<ViewPager2>(R.id.vpOrderList)
        // Child 0 is taken to be the pager's inner view, and the safe call skips it when absent.
        // This turns off its overscroll effect.
        vpOrderList.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        vpOrderList.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // Fixed at 4 to match the four tab labels and the four group Type entries.
                // Position indexes Type.values(), so position 2 gives "finish".
                return 4
            }

            override fun createFragment(position: Int): GroupOrderListFragment {
                return GroupOrderListFragment.newInstance(Type.values()[position].type)
            }

        }

        vpOrderList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Store the index and redraw the tabs so a swipe moves the highlight.
                tabAdapter.selectedPosition = position
                tabAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun initData() {
        val list = listOf(
                getString(R.string.all),
                getString(R.string.group_ing),
                getString(R.string.group_success),
                getString(R.string.group_fail), )

        tabAdapter.setNewData(list.toMutableList())

        // A missing extra defaults to 0, the first tab.
        val curIndex = intent.getIntExtra(INDEX, 0)
        tabAdapter.run {
            selectedPosition = curIndex
            notifyDataSetChanged()
        }

        findViewById<ViewPager2>(R.id.vpOrderList).setCurrentItem(curIndex, false)
    }

}
