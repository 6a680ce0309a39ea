/*
 * Pages through published articles 20 at a time and deletes single articles for the logged-in
 * account. getPublishArticle() uses the same hasMore, loadMore and page scheme as the other list
 * view models, and deleteArticle() reports its result to deleteArticleLiveData.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.mine.entity.DeleteArticleResponse
import com.selvelio.txg.module.mine.entity.PublishListResponse
import com.selvelio.txg.module.mine.model.MineManager

class ArticleViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()

    val articleListLiveData = MutableLiveData<HttpResponse<PublishListResponse>>()
    val deleteArticleLiveData = MutableLiveData<HttpResponse<DeleteArticleResponse>>()

    private val numb: Int = 20
    var page: Int = 1
        private set

    fun getPublishArticle(restart: Boolean) {
        val listener = object : ViewModelSubscribeListener<PublishListResponse>(articleListLiveData) {
            override fun onSuccess(resp: PublishListResponse) {
                resp.hasMore = resp.data.size >= numb
                // loadMore is read before page++, so it describes the page just fetched: page 1
                // gives false and page 2 gives true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        // Passing restart resets to page 1 before the request. Without it, the next page not yet
        // fetched is requested.
        if (restart) page = 1
        manager.publishArticleList(AccountManager.token, page, numb, listener).also {
            dispose.add(it)
        }
    }

    fun deleteArticle(id: Long, uiPosition: Int) {
        val listener = object : ViewModelSubscribeListener<DeleteArticleResponse>(deleteArticleLiveData) {
            override fun onSuccess(resp: DeleteArticleResponse) {
                // The list position passed in is copied onto the response, so the observer can
                // tell which row the deletion refers to.
                resp.uiPosition = uiPosition
                super.onSuccess(resp)
            }
        }
        manager.deletePublishArticle(AccountManager.token, id, listener).also {
            dispose.add(it)
        }
    }
}
