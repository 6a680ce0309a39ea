/*
 * Shows orders in five tabs: a row of tab titles above a ViewPager2 that holds one
 * OrderListFragment per tab. Tab clicks move the pager and page swipes move the tab selection,
 * which keeps the tab adapter's selectedPosition and the pager's current item in step. open()
 * passes the tab to start on, and initData applies it to both after filling in the titles.
 */
package com.selvelio.txg.module.order.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.OrderListTabAdapter

/**
 * @package   com.selvelio.txg.module.order.ui
 * @description OrderListActivity
 */
class OrderListActivity:BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_order_list

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleOrderList)

    companion object{
        //参数index
        private var INDEX = "index"
        // index picks the starting tab, counted from 0 in the title order set in initData.
        fun open(context:Context,index:Int){
            context.startActivity(Intent(context,OrderListActivity::class.java).putExtra(INDEX,index))
        }
    }

    private val tabAdapter = OrderListTabAdapter().apply {
        setOnItemClickListener { _, _, position ->
            selectedPosition = position
            notifyDataSetChanged()
            // Passing false jumps straight to the page without the scroll animation.
            findViewById<ViewPager2>(R.id.vpOrderList).setCurrentItem(position,false)
        }
    }
    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvOrderListTab).apply {
            // Five columns put all five tab titles on a single row.
            layoutManager = GridLayoutManager(this@OrderListActivity,5)
            adapter = tabAdapter
        }

        findViewById<ViewPager2>(R.id.vpOrderList).apply {
            // The ViewPager2's first child is its inner RecyclerView; turning off its overscroll
            // removes the edge glow at the first and last pages.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
            adapter = object :FragmentStateAdapter(this@OrderListActivity){
                override fun getItemCount() = 5

                // Page position indexes Type's declared order, so that order must match the tab
                // titles in initData and give at least five values.
                override fun createFragment(position: Int) = OrderListFragment.newInstance(Type.values()[position].type)
            }

            registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // Swipes update the selection and refresh the tabs, like the tab click handler.
                    tabAdapter.selectedPosition = position
                    tabAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    override fun initData() {
        // The order of these titles must match the page order built from Type in initUI.
        val tabList = mutableListOf(getString(R.string.all),getString(R.string.order_non_payment),getString(R.string.non_delivery),getString(R.string.non_receive),getString(R.string.order_complete))
        tabAdapter.setNewData(tabList)
        // A missing index opens the first tab.
        val index = intent.getIntExtra(INDEX,0)
        tabAdapter.selectedPosition = index
        tabAdapter.notifyDataSetChanged()
        findViewById<ViewPager2>(R.id.vpOrderList).setCurrentItem(index,false)
    }
}
