/*
 * Title and content pair, both nullable and null unless supplied.
 */
package com.selvelio.txg.module.product.entity

data class ProblemEntity(
        val title: String? = null,

        val content: String? = null
)
