/*
 * One spec option value, whose mutable selected flag tracks the current choice.
 */
package com.selvelio.txg.module.product.entity

data class SpecValueEntity(val id:Int, val value: String = "", var selected: Boolean = false)
