/*
 * Holds one goods evaluation: goods id, rank, text content and images.
 */
package com.selvelio.txg.module.order.vm

data class EvaluateParamEntity(
    val goods_id: Long,
    val goods_rank: Int,
    val content: String,
    val images: String
)
