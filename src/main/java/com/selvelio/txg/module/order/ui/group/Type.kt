package com.selvelio.txg.module.order.ui.group

/**
 * Order matters: GroupOrderListActivity picks the entry by tab position.
 */
enum class Type(val type: String) {
    ALL("all"), // 全部
    PROCESSING("processing"), // 进行中
    FINISH("finish"), // 成功
    FAIL("fail") // 失败
}
