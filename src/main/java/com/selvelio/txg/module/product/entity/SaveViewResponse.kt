package com.selvelio.txg.module.product.entity

/**
 * 保存图片实体
 */
data class SaveViewResponse(val filePath: String, val share2WeChat: Boolean = false)
