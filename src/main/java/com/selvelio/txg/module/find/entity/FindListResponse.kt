package com.selvelio.txg.module.find.entity

import com.google.gson.annotations.SerializedName
import com.selvelio.lib.http.BaseResponse

/**
 * 动态列表 | One page of the find feed; hasMore and isLoadMore are set by the view model.
 */
data class FindListResponse(val data: FindListEntity) : BaseResponse() {

    data class FindListEntity(
        @SerializedName("is_member")
        val isMember: Boolean = false,
        var list: MutableList<FindEntity> = arrayListOf()
    ) {
        /**
         * Not from JSON. hasMore starts true and isLoadMore starts false until the view model sets
         * them.
         */
        var hasMore = true
        var isLoadMore = false
    }

    /**
     * One article of the feed: images is the first picture's url; width and height are that
     * picture's size once read.
     */
    data class FindEntity(
        val id: Int = 0,
        val content: String = "",
        val images: String = "",
        val likes: Int = 0,
        @SerializedName("like_article")
        val likeArticle: Boolean = false,
        val user: FindUserEntity? = null
    ) {
        /**
         * Not from JSON. Both stay 0 until set.
         */
        var width = 0
        var height = 0
    }
}
