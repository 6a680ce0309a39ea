package com.selvelio.txg.module.find.entity

import com.google.gson.annotations.SerializedName

/**
 * 动态评论 | likes and likeArticle change in place when the user likes the comment.
 */
data class ArticleCommentEntity(
    val id: Int = 0,
    val content: String = "",
    @SerializedName("createtime")
    val createTime: String = "",
    var likes: Int = 0,
    @SerializedName("like_article")
    var likeArticle: Boolean = false,
    @SerializedName("is_mine")
    val isMine: Boolean = false,
    val user: FindUserEntity? = null
)
