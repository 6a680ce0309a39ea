/*
 * Lists saved search terms, one row per SearchHistory showing its searchKey; it binds only that
 * text and sets no click handling.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.base.SearchHistory

class SearchHistoryAdapter : BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_home_search) {
    override fun convert(helper: BaseViewHolder, item: SearchHistory) {
        helper.setText(R.id.tvCateSearch, item.searchKey)
    }
}
