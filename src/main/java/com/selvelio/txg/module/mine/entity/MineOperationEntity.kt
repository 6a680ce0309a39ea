package com.selvelio.txg.module.mine.entity

import com.selvelio.txg.R

/**
 * 我的订单操作项
 */
data class MineOperationEntity(
        val name: String = "",
        val resId: Int = R.drawable.ic_mine_collection,
        val type: OperationType = OperationType.UNPAID,
        val badge: Int = 0)
