/*
 * A sort option's name and type, with canSort false unless given.
 */
package com.selvelio.txg.module.home.entity

data class CateSortUIEntity(
    val name: String,
    val type: String,
    val canSort: Boolean = false //是否可以展示上下排序状态
){
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var sortAsc: Boolean = true
}
