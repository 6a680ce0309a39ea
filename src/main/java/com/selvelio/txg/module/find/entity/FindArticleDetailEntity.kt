/*
 * Models one article's detail reply. Unlike the feed entity, images here is a list of urls. The
 * author and the recommended product may both be null.
 */
package com.selvelio.txg.module.find.entity

import com.google.gson.annotations.SerializedName

/**
 * 动态详情 | An article with all its pictures, its author and the product it recommends.
 */
data class FindArticleDetailEntity(
    val id: Int = 0,
    val content: String = "",
    @SerializedName("image_list")
    val images: List<String> = arrayListOf(),
    @SerializedName("createtime")
    val createTime: String = "",
    val likes: Int = 0,
    @SerializedName("like_article")
    val likeArticle: Boolean = false,
    val user: FindUserEntity? = null,
    val goods: FindGoodsEntity? = null
) {
    /**
     * The product attached to the article. Its prices, market price and share earnings stay as the
     * strings the server sent.
     */
    data class FindGoodsEntity(
        val id: Int = 0,
        @SerializedName("goods_name")
        val goodsName: String = "",
        val image: String = "",
        val price: String = "",
        @SerializedName("market_price")
        val marketPrice: String = "",
        @SerializedName("share_earn")
        val shareEarn: String = ""
    )
}
