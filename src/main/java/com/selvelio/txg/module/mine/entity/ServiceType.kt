package com.selvelio.txg.module.mine.entity

/**
 * Entries of the personal-center service menu, matched by name, not by ordinal.
 */
enum class ServiceType {

    COLLECTION,  // 收藏宝贝
    ADDRESS,  // 地址
    FOOTPRINT,  // 足迹
    CUSTOMER,  // 联系客服
    WE  // 关于我们
}
