package com.selvelio.txg.module.order.entity

//开单的时候支持的几个配送方式
data class DeliveryEntity(
        val code: String = "",
        val name: String = ""
)
