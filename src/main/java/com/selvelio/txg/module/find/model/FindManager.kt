/*
 * Wraps each FindApi endpoint in a method that builds the Retrofit Observable through the
 * inherited apiService. It then passes that Observable, with the caller's listener wrapped in
 * ResponseSubscribeListener, to the inherited subscribe. Every method returns the resulting
 * Disposable, so the caller owns the request and can dispose it when its screen goes away. No
 * method keeps state of its own; arguments go straight through to the matching FindApi call in the
 * same order.
 */
package com.selvelio.txg.module.find.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.find.entity.AssociateProductResponse
import com.selvelio.txg.module.find.entity.BaseLikeResponse
import com.selvelio.txg.module.find.entity.FindArticleResponse
import com.selvelio.txg.module.find.entity.FindCommentResponse
import com.selvelio.txg.module.find.entity.FindListResponse

import io.reactivex.disposables.Disposable

/**
 * clazz goes only to the BaseManager constructor; this class reads apiService afterwards but never
 * touches clazz itself.
 */
class FindManager(clazz: Class<FindApi>) : BaseManager<FindApi>(clazz) {

    /**
     * 请求动态列表
     */
    fun findList(
        token: String,
        page: Int,
        numb: Int,
        listener: SubscribeListener<FindListResponse>
    ): Disposable {
        // page and numb are passed through unchecked; FindApi sends numb as the rows query
        // parameter.
        return subscribe(
            apiService.findList(token, page, numb),
            ResponseSubscribeListener(listener)
        )
    }

    /**
     * 请求动态详情
     */
    fun findDetail(
        token: String,
        id: Int,
        listener: SubscribeListener<FindArticleResponse>
    ): Disposable {
        // Calls the endpoint named findArticleDetail; only the manager-side method name differs.
        return subscribe(
            apiService.findArticleDetail(token, id),
            ResponseSubscribeListener(listener)
        )
    }

    /**
     * 请求动态评论列表
     */
    fun findArticleCommentList(
        token: String,
        id: Int,
        page: Int,
        numb: Int,
        listener: SubscribeListener<FindCommentResponse>
    ): Disposable {
        return subscribe(
            apiService.findArticleCommentList(token, id, page, numb),
            ResponseSubscribeListener(listener)
        )
    }

    /**
     * ---------------------
     * -- 发表评论 --
     * ---------------------
     *
     * @param token 凭证
     * @param id 动态id
     * @param commentId 对应回复的评论id
     * @param content 评论内容
     */
    fun commentCommit(
        token: String,
        id: Int,
        commentId: Int,
        content: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // The listener receives a plain BaseResponse, so no comment data comes back through this
        // typed result.
        return subscribe(
            apiService.commentCommit(token, id, commentId, content),
            ResponseSubscribeListener(listener)
        )
    }

    /**
     * ---------------------
     * -- 动态/评论点赞 --
     * ---------------------
     *
     * @param token        凭证
     * @param id           文章/评论id
     * @param commentId    评论id
     * @param type         点赞类型
     */
    fun likeFind(
        token: String,
        id: Int,
        commentId: Int,
        type: Int,
        listener: SubscribeListener<BaseLikeResponse>
    ): Disposable {
        // Shares BaseLikeResponse with deleteComment, so one listener type can serve both calls.
        return subscribe(
            apiService.likeFind(token, id, commentId, type),
            ResponseSubscribeListener(listener)
        )
    }

    /**
     * 删除评论
     *
     * @param token        凭证
     * @param id           文章id
     * @param commentId    评论id
     */
    fun deleteComment(
        token: String,
        id: Int,
        commentId: Int,
        listener: SubscribeListener<BaseLikeResponse>
    ): Disposable {
        // Both id and commentId are required, so the caller must know which article owns the
        // comment being deleted.
        return subscribe(
            apiService.deleteComment(token, id, commentId),
            ResponseSubscribeListener(listener)
        )
    }

    /**
     * ---------------------
     * -- 请求关联商品列表 --
     * ---------------------
     */
    fun associateProductList(
        token: String,
        page: Int,
        numb: Int,
        searchKey: String,
        listener: SubscribeListener<AssociateProductResponse>
    ): Disposable {
        // searchKey has no default in this method, so the FindApi default of an empty string is
        // never used through it; callers pass an empty string themselves for an unfiltered list.
        return subscribe(
            apiService.associateProductList(token, page, numb, searchKey),
            ResponseSubscribeListener(listener)
        )
    }


    /**
     * ---------------------
     * -- 发表动态 --
     * ---------------------
     *
     * @param token        凭证
     * @param content      内容
     * @param images       上传图片路径
     * @param goodsId      关联商品id
     */
    fun publishArticle(
        token: String,
        content: String,
        images: String,
        goodsId: Long,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // images is a single String field and goodsId a Long, unlike the Int ids elsewhere; any
        // joining of several uploaded paths into images must happen before this call.
        return subscribe(
            apiService.publishArticle(token, content, images, goodsId),
            ResponseSubscribeListener(listener)
        )
    }

}
