/*
 * Benefit group with a title and its child benefits, each child rendered by item type.
 */
package com.selvelio.txg.module.member.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 会员权益分组：itemType 0 为横向列表，1 为展开/收起底栏
 */
data class InterestEntity(
    val title: String? = null,
    val content: MutableList<InterestChildEntity> = ArrayList()
) : MultiItemEntity {
    override var itemType = 0
    /**
     * Whether the group is expanded; it starts collapsed.
     */
    var expand = false
}
