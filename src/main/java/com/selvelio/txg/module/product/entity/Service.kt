/*
 * Pairs an after-sales title with its description, both required non-null strings.
 */
package com.selvelio.txg.module.product.entity

data class Service(
    /*售后标题*/
    val title: String,
    /*售后介绍*/
    val desc: String
)
