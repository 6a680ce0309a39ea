package com.selvelio.txg.module.order.vm

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.txg.module.find.entity.FindPictureEntity

/**
 * 评价内容行 | The comment row of one goods: stars (1 to 5), text and pictures.
 */
class EvaluateUICommentEntity(val goodsId: Long) : BaseNode() {
    /**
     * The rank starts at five stars until the user changes it.
     */
    var rank: Int = 5
    var content: String = ""
    val imageList: MutableList<FindPictureEntity> = mutableListOf()

    /**
     * This is a leaf, and it never has children.
     */
    override val childNode: MutableList<BaseNode>? = null
}
