package com.selvelio.txg.module.mine.entity

/**
 * 我的页面分类入口类型
 */
enum class CateType {
    /**
     * Reordering these constants changes their ordinal values, so append new ones at the end.
     */
    COLLECTION,  // 收藏
    COUPON,  // 卡券
    ADDRESS,  // 地址
    GROUP,  // 我的拼团
    HISTORY,  // 浏览记录
    PUBLISH,  // 我的发布
    INVITE,  // 邀请
    SETTING,  // 设置
    MEMBER_INVITE  // 会员邀请
}
