package com.selvelio.txg.module.find.model

import com.selvelio.lib.http.BaseApiService
import com.selvelio.lib.http.BaseResponse
import com.selvelio.txg.module.find.entity.AssociateProductResponse
import com.selvelio.txg.module.find.entity.BaseLikeResponse
import com.selvelio.txg.module.find.entity.FindArticleResponse
import com.selvelio.txg.module.find.entity.FindCommentResponse
import com.selvelio.txg.module.find.entity.FindListResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the find module. Every call sends the token, in the query for GET and as a
 * form field for POST.
 */
interface FindApi : BaseApiService {

    /**
     * 动态列表
     *
     * @param token 凭证
     * @param page 页码
     * @param numb 每页条数
     */
    @GET("api/find/index")
    fun findList(
        @Query("token") token: String,
        @Query("page") page: Int,
        @Query("rows") numb: Int
    ): Observable<FindListResponse>

    /**
     * 动态详情
     *
     * @param id 动态id
     * @param token 凭证
     */
    @GET("api/find/detail")
    fun findArticleDetail(
        @Query("token") token: String,
        @Query("id") id: Int
    ): Observable<FindArticleResponse>

    /**
     * 获取动态评论记录
     *
     * @param token 凭证
     * @param id 动态id
     * @param page 页码
     * @param numb 每页条数
     */
    @GET("api/find/getCommentList")
    fun findArticleCommentList(
        @Query("token") token: String,
        @Query("id") id: Int,
        @Query("page") page: Int,
        @Query("rows") numb: Int
    ): Observable<FindCommentResponse>

    /**
     * 发表评论
     *
     * @param token 凭证
     * @param id 动态id
     * @param commentId 对应回复的评论id
     * @param content 评论内容
     */
    @FormUrlEncoded
    @POST("api/find/submitComment")
    fun commentCommit(
        @Field("token") token: String,
        @Field("id") id: Int,
        @Field("comment_id") commentId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse>

    /**
     * 动态/评论点赞
     *
     * @param token        凭证
     * @param id           文章/评论id
     * @param commentId    评论id
     * @param type         点赞类型
     */
    @FormUrlEncoded
    @POST("api/find/like")
    fun likeFind(
        @Field("token") token: String,
        @Field("id") id: Int,
        @Field("comment_id") commentId: Int,
        @Field("type") type: Int
    ): Observable<BaseLikeResponse>

    /**
     * 删除评论
     *
     * @param token        凭证
     * @param id           文章id
     * @param commentId    评论id
     */
    @FormUrlEncoded
    @POST("api/find/delComment")
    fun deleteComment(
        @Field("token") token: String,
        @Field("id") id: Int,
        @Field("comment_id") commentId: Int
    ): Observable<BaseLikeResponse>

    /**
     * 关联商品列表
     *
     * @param page 页码
     * @param numb 每页条数
     */
    @GET("api/find/getRelationGoods")
    fun associateProductList(
        @Query("token") token: String,
        @Query("page") page: Int,
        @Query("rows") numb: Int,
        @Query("search") searchKey: String = ""
    ): Observable<AssociateProductResponse>

    /**
     * 发表动态
     *
     * @param token        凭证
     * @param content      内容
     * @param images       上传图片路径
     * @param goodsId      关联商品id
     */
    @FormUrlEncoded
    @POST("api/find/submit")
    fun publishArticle(
        @Field("token") token: String,
        @Field("content") content: String,
        @Field("images") images: String,
        @Field("goods_id") goodsId: Long
    ): Observable<BaseResponse>

}
