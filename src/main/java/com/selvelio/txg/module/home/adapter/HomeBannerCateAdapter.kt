/*
 * Splits the navigation entries into pages, each page being a nested grid RecyclerView that holds
 * spanCount * rowsCount entries. setNewData stores the list, getItemCount turns its size into a
 * page count, and onBindViewHolder hands each page's slice to the holder's HomeCateAdapter. Taps
 * travel through HomeCateViewHolder to onCLick.
 */
package com.selvelio.txg.module.home.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.module.home.entity.NavigationEntity

/**
 * 分类
 */
class HomeBannerCateAdapter(private val spanCount:Int,private val rowsCount:Int,private val onCLick:(NavigationEntity)->Unit) : RecyclerView.Adapter<HomeCateViewHolder>(){
    private val data = ArrayList<NavigationEntity>()

    /**
     * Returns the live backing list, which changes on the next setNewData.
     */
    public fun getData():List<NavigationEntity>{
        return data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCateViewHolder {
        return HomeCateViewHolder(spanCount,RecyclerView(parent.context).also {
            it.isNestedScrollingEnabled = false
            it.hasFixedSize()
            // Only a 20dp left inset; the other sides stay at zero.
            it.setPadding(ScreenUtil.dip(it.context,20),0,0,0)
            it.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT)
        },onCLick)
    }

    override fun getItemCount(): Int {
        // Ceiling division: with 5 columns and 2 rows a page holds 10, so 23 entries give 3 pages
        // and 0 give none. Both counts must be positive.
        val showCount = spanCount * rowsCount
        return if (data.size % showCount == 0){
            data.size / showCount
        }else{
            data.size/showCount + 1
        }
    }

    override fun onBindViewHolder(holder: HomeCateViewHolder, position: Int) {
        val count = spanCount * rowsCount
        val showList = ArrayList<NavigationEntity>()
        // For page 2 with 10 per page and 23 entries this keeps indices 20 to 22.
        data.forEachIndexed { index, navigationEntity ->
            if (index >= count*position && index < Math.min((position+1)*count,data.size)){
                showList.add(navigationEntity)
            }
        }
        holder.cateAdapter.setNewData(showList)
    }

    /**
     * Replaces the current items with the given list.
     */
    fun setNewData(data:List<NavigationEntity>){
        // Copying first keeps the entries when the caller passes this adapter's own list from
        // getData, which clear would otherwise empty.
        val newData = ArrayList(data)
        this.data.clear()
        this.data.addAll(newData)
        notifyDataSetChanged()
    }
}
