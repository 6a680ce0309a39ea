/*
 * Brand name and image, both nullable and defaulting to null.
 */
package com.selvelio.txg.module.product.entity

data class Brand(
        val name: String? = null,
        val image: String? = null)
