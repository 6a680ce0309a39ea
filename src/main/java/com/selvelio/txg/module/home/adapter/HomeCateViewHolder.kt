/*
 * Holds one page of the category pager: itemView must be a RecyclerView, and it is set up as a
 * spanCount-column grid showing cateAdapter. Tapping an entry hands that entity to onCLick.
 */
package com.selvelio.txg.module.home.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.module.home.entity.NavigationEntity

/**
 * 每一行ViewHolder
 */
class HomeCateViewHolder(private val spanCount:Int,view:View,val onCLick:(NavigationEntity)->Unit) : RecyclerView.ViewHolder(view){
    /**
     * Built before the init block runs, so it already exists when it is attached below.
     */
    public val cateAdapter = HomeCateAdapter().also {
        it.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // `it` is cateAdapter, so position indexes the list currently shown on this page.
                onCLick(it.data[position])
            }
        })
    }
    init {
        (itemView as RecyclerView).also {
            it.layoutManager = GridLayoutManager(it.context,spanCount)
            it.adapter = cateAdapter
        }
    }
}
