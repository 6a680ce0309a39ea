/*
 * Backs the find screens by exposing LiveData holders that each request method fills through
 * listeners wrapped around FindManager calls, collecting every returned disposable in the
 * inherited dispose container. The article list, the article comments and the product list share
 * one page counter, which restart resets to 1 and each successful reply advances. Product search
 * keeps its own page and a generation counter to drop replies from before a restart. Publishing
 * uploads pictures one at a time through recursive calls, stores each returned url on its entity,
 * then sends the joined urls together with the selected product's goodsId.
 */
package com.selvelio.txg.module.find.vm

import android.app.Application
import android.graphics.BitmapFactory

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.UploadResponse
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.find.entity.AssociateProductEntity
import com.selvelio.txg.module.find.entity.AssociateProductResponse
import com.selvelio.txg.module.find.entity.BaseLikeResponse
import com.selvelio.txg.module.find.entity.FindArticleResponse
import com.selvelio.txg.module.find.entity.FindCommentResponse
import com.selvelio.txg.module.find.entity.FindListResponse
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.find.model.FindApi
import com.selvelio.txg.module.find.model.FindManager

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URL

class FindViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Every request goes through this manager, and each call returns a disposable that is added to
     * dispose.
     */
    private val findManager = FindManager(FindApi::class.java)

    /**
     * Kept private and handed out only as the return value of findList; getPictureSize also posts
     * into it.
     */
    private val findListLiveData = MutableLiveData<HttpResponse<FindListResponse>>()
    val findArticleLiveData = MutableLiveData<HttpResponse<FindArticleResponse>>()
    val commentCommitLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val findCommentLiveData = MutableLiveData<HttpResponse<FindCommentResponse>>()
    val likeLiveData = MutableLiveData<HttpResponse<BaseLikeResponse>>()
    val likeCommentLiveData = MutableLiveData<HttpResponse<BaseLikeResponse>>()
    val deleteCommentLiveData = MutableLiveData<HttpResponse<BaseLikeResponse>>()
    val productListLiveData = MutableLiveData<HttpResponse<AssociateProductResponse>>()
    val searchProductLiveData = MutableLiveData<HttpResponse<AssociateProductResponse>>()
    val publishArticleLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Page size, sent as the request count and compared with the reply size to set hasMore: ten
     * rows give true, seven give false.
     */
    private val numb = 10
    /**
     * Next page to request, read when the request is built and again when the reply arrives, so
     * isLoadMore reflects the page before the increment.
     */
    private var page = 1
    /**
     * Each restarted search increments this; every search listener keeps the value it was created
     * with and ignores replies once the value has moved on.
     */
    private var searchGeneration = 0
    private var searchPage = 1
    /**
     * When publishing, its goodsId is sent, or 0 when nothing is selected.
     */
    var selectProduct: AssociateProductEntity? = null

    /**
     * The reply arrives asynchronously, so callers observe the returned LiveData rather than
     * reading a value.
     */
    fun findList(
        token: String,
        restart: Boolean = false
    ): MutableLiveData<HttpResponse<FindListResponse>> {
        val listener = object : ViewModelSubscribeListener<FindListResponse>(findListLiveData) {
            override fun onSuccess(resp: FindListResponse) {
                // A full page only suggests more rows: exactly ten rows give hasMore true even if
                // the server has nothing further.
                resp.data.hasMore = resp.data.list.size >= numb
                resp.data.isLoadMore = page > 1
                super.onSuccess(resp)
                // Incremented only after success, so a failed request leaves page unchanged and
                // the next call asks for the same page again.
                page++
            }
        }
        if (restart) {
            // Reset before the request is built, so both the request and the later isLoadMore
            // check see page 1.
            page = 1
        }
        val disposable = findManager.findList(token, page, numb, listener)
        dispose.add(disposable)
        return findListLiveData
    }

    fun findArticleDetail(
        token: String,
        id: Int
    ): MutableLiveData<HttpResponse<FindArticleResponse>> {
        val listener =
            object : ViewModelSubscribeListener<FindArticleResponse>(findArticleLiveData) {
                override fun onSuccess(resp: FindArticleResponse) {
                    super.onSuccess(resp)
                    // Comments load only after the detail succeeds, and restart true resets the
                    // shared page counter to 1 first.
                    findArticleCommentList(token, id, true)
                }
            }
        val disposable = findManager.findDetail(token, id, listener)
        dispose.add(disposable)
        return findArticleLiveData
    }

    fun findArticleCommentList(token: String, id: Int, restart: Boolean = false) {
        val listener =
            object : ViewModelSubscribeListener<FindCommentResponse>(findCommentLiveData) {
                override fun onSuccess(resp: FindCommentResponse) {
                    resp.hasMore = resp.data.size >= numb
                    resp.isLoadMore = page > 1
                    super.onSuccess(resp)
                    page++
                }
            }
        if (restart) {
            page = 1
        }
        val disposable = findManager.findArticleCommentList(token, id, page, numb, listener)
        dispose.add(disposable)
    }

    fun commentCommit(token: String, id: Int, commentId: Int, content: String) {
        // Posts the reply status straight into commentCommitLiveData with no extra handling.
        val listener1 = ViewModelSubscribeListener(commentCommitLiveData)
        val disposable = findManager.commentCommit(token, id, commentId, content, listener1)
        dispose.add(disposable)
    }

    fun likeFind(token: String, id: Int, commentId: Int, type: Int, uiIndex: Int) {
        // Type 0 reports to likeLiveData; any other type reports to likeCommentLiveData.
        val listener = object : ViewModelSubscribeListener<BaseLikeResponse>(
            if (type == 0) likeLiveData
            else likeCommentLiveData
        ) {
            override fun onSuccess(resp: BaseLikeResponse) {
                // The caller's row position is echoed back on the reply so the observer knows
                // which item to update.
                resp.uiIndex = uiIndex
                super.onSuccess(resp)
            }
        }
        val disposable = findManager.likeFind(token, id, commentId, type, listener)
        dispose.add(disposable)
    }

    fun deleteComment(token: String, id: Int, commentId: Int, uiIndex: Int) {
        val listener = object : ViewModelSubscribeListener<BaseLikeResponse>(deleteCommentLiveData) {
            override fun onSuccess(resp: BaseLikeResponse) {
                resp.uiIndex = uiIndex
                super.onSuccess(resp)
            }
        }
        val disposable = findManager
            .deleteComment(token, id, commentId, listener)
        dispose.add(disposable)
    }

    fun associateProductList(token: String, restart: Boolean = false) {
        val listener =
            object : ViewModelSubscribeListener<AssociateProductResponse>(productListLiveData) {
                override fun onSuccess(resp: AssociateProductResponse) {
                    resp.hasMore = resp.data.size >= numb
                    resp.isLoadMore = page > 1
                    // Only a non-empty first page is decorated; an empty first page gets no
                    // leading entry.
                    if (!resp.isLoadMore && resp.data.isNotEmpty()) {
                        resp.data.forEach { entity ->
                            entity.itemType = AssociateProductEntity.TYPE_PRODUCT
                        }
                        // Leading "no product" entry on the first page
                        resp.data.add(0, AssociateProductEntity(0).apply {
                            itemType = AssociateProductEntity.TYPE_NONE
                        })
                    }
                    super.onSuccess(resp)
                    page++
                }
            }
        if (restart) {
            page = 1
        }
        // An empty key lists all products; searchAssociateProduct calls the same method with its
        // search key.
        val disposable = findManager.associateProductList(token, page, numb, "", listener)
        dispose.add(disposable)
    }

    fun searchAssociateProduct(token: String, searchKey: String, restart: Boolean = false) {
        // On restart the generation moves, for example from 2 to 3, so listeners holding 2 return
        // early; without restart the current value is reused.
        val generation = if (restart) ++searchGeneration else searchGeneration
        val listener =
            object : ViewModelSubscribeListener<AssociateProductResponse>(searchProductLiveData) {
                override fun onSuccess(resp: AssociateProductResponse) {
                    // Replies to requests issued before a restart are no longer part of this list.
                    if (generation != searchGeneration) return
                    resp.hasMore = resp.data.size >= numb
                    resp.isLoadMore = searchPage > 1
                    super.onSuccess(resp)
                    // Stale replies return before this point, so they never advance searchPage.
                    searchPage++
                }
            }
        if (restart) {
            searchPage = 1
        }
        val disposable =
            findManager.associateProductList(token, searchPage, numb, searchKey, listener)
        dispose.add(disposable)
    }

    fun publishArticle(token: String, content: String, images: List<FindPictureEntity>) {
        // Starts the upload chain at the first image.
        uploadPicture(images, 0, token, content)
    }

    // Uploads the pictures one after another, then publishes the article with their urls
    fun uploadPicture(
        images: List<FindPictureEntity>,
        index: Int, token: String, content: String
    ) {
        // The else branch runs at the end of the list or at the first image whose path is null or
        // blank, and it publishes with whatever urls are stored by then.
        if (index < images.size && !images[index].pictureFilePath.isNullOrBlank()) {
            images[index].pictureFilePath?.let { pictureFilePath ->
                val listener = object :
                    SubscribeListener<UploadResponse> {
                    override fun onStart() {
                        // START is posted each time a picture upload begins, not just once per
                        // publish.
                        publishArticleLiveData.postValue(
                            HttpResponse<BaseResponse>().apply {
                                status = HttpResponseStatus.Status.START
                            })
                    }

                    override fun onSuccess(resp: UploadResponse) {
                        // If the reply carries no data, uploadUrl becomes null.
                        images[index].uploadUrl = resp.data?.url
                        // The next upload starts only from this success, which keeps uploads
                        // strictly sequential.
                        uploadPicture(images, index + 1, token, content)
                    }

                    override fun onFailure(throwable: Throwable) {
                        throwable.printStackTrace()
                        // A failed upload posts FAILURE and ends the chain, so the article is not
                        // published.
                        publishArticleLiveData.postValue(
                            HttpResponse<BaseResponse>().apply {
                                status = HttpResponseStatus.Status.FAILURE
                                exception = ResponseSubscribeListener.handleThrowable(throwable)
                            })
                    }
                }
                val disposable = findManager.uploadPicture(pictureFilePath, listener)
                dispose.add(disposable)
            }
        } else {
            val builder = StringBuilder()
            images.forEach { entity ->
                if (entity.itemType == 1) {
                    builder.append(entity.uploadUrl)
                    builder.append(",")
                }
            }
            if (builder.isNotEmpty()) {
                // Removes the trailing comma; with no uploaded images the string stays empty.
                builder.deleteCharAt(builder.lastIndex)
            }
            val images1 = builder.toString()
            val listener1 = ViewModelSubscribeListener(publishArticleLiveData)
            // The product id falls back to 0 when no product was selected.
            val disposable = findManager.publishArticle(
                token, content, images1,
                selectProduct?.goodsId ?: 0, listener1
            )
            dispose.add(disposable)
        }
    }

    // Reads each article image's dimensions without decoding the full bitmap
    private fun getPictureSize(resp: FindListResponse) {
        // An empty list posts nothing, so observers receive no update.
        if (resp.data.list.isNotEmpty()) {
            Observable.fromIterable(resp.data.list)
                .map { entity ->
                    if (entity.images.isNotEmpty()) {
                        // Opens a network connection to the image string as a url; the bounds-only
                        // decode fills outWidth and outHeight without allocating the bitmap, and
                        // this work runs on the io scheduler.
                        URL(entity.images).openConnection().getInputStream().use { inputStream ->
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeStream(inputStream, null, options)
                            entity.width = options.outWidth
                            entity.height = options.outHeight
                        }
                    }
                    entity
                }.toList()
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // After all sizes are read, the list is replaced, SUCCESS is posted and page
                    // is advanced; on any error the stack trace is printed and nothing is posted.
                    resp.data.list = it
                    findListLiveData.postValue(HttpResponse<FindListResponse>().apply {
                        response = resp
                        status = HttpResponseStatus.Status.SUCCESS
                    })
                    page++
                }, Consumer { ex -> ex.printStackTrace() })
        }
    }

}
