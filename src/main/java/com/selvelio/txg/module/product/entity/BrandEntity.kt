/*
 * Same nullable name and image pair as `Brand`, kept as a separate type.
 */
package com.selvelio.txg.module.product.entity

data class BrandEntity(
        val name: String? = null,
        val image: String? = null)
