/*
 * Loads a goods item's comments one page of 20 at a time through ProductManager and publishes each
 * page on commentListLiveData. Callers set goodsId and type, then call commentList(true) for a
 * fresh list or commentList(false) for the next page.
 */
package com.selvelio.txg.module.product.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.product.entity.CommentListResponse
import com.selvelio.txg.module.product.model.ProductManager

class CommentListViewModel(application: Application) : BaseViewModel(application) {

    private val manager = ProductManager()

    val commentListLiveData = MutableLiveData<HttpResponse<CommentListResponse>>()
    private val numb = 20
    var page = 1
        private set
    var goodsId: Long = 0
    var type = 0

    fun commentList(restart: Boolean) {
        val listener = object : ViewModelSubscribeListener<CommentListResponse>(commentListLiveData) {
            override fun onSuccess(resp: CommentListResponse) {
                // A full page of 20 sets hasMore and 7 items clears it; page still holds the
                // number just requested, so page 1 gives loadMore false and it only advances on
                // success.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.commentList(goodsId, type, page, numb, listener)
        dispose.add(disposable)
    }

}
