/*
 * Holds a welfare notice; Gson maps the createtime key to createTime, other fields by name.
 */
package com.selvelio.txg.module.home.entity

import com.google.gson.annotations.SerializedName

data class WelfareEntity(
    val title: String = "", //公告标题
    val content: String = "", //公告内容
    @SerializedName("createtime")
    val createTime: String = ""  //创建时间
)
