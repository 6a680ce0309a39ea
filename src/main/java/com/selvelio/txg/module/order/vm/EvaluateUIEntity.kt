package com.selvelio.txg.module.order.vm

/**
 * The goods of the order being evaluated, each with its comment.
 */
class EvaluateUIEntity {
    /**
     * The order here is the order of the submitted params. A group submit takes only the first.
     */
    val products: MutableList<EvaluateUIGoodsEntity> = mutableListOf()
}
