/*
 * Holds one menu entry from JSON; the title, cat_id and jump_type keys map to renamed properties.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class NavigationEntity(
    val id: Int,
    //菜单名称
    @SerializedName("title")
    val name: String = "",
    //菜单图片
    val image: String = "",
    //分类id
    @SerializedName("cat_id")
    val catId: Int,
    //跳转方式
    @SerializedName("jump_type")
    val jumpType: Int? = 0,
    //跳转参数
    val params: String? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var selected: Boolean = false
}
