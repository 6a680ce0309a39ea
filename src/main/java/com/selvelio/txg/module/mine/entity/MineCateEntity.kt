package com.selvelio.txg.module.mine.entity

import com.selvelio.txg.R

/**
 * 我的页面分类入口
 */
data class MineCateEntity(
    val name: String = "",
    val resId: Int = R.drawable.ic_mine_collection,
    val type: CateType = CateType.COLLECTION
)
