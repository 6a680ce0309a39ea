/*
 * Loads the best-seller board, then pages through its products, publishing each result through its
 * own LiveData. A successful topData resets the shared page to 1 and starts the first product
 * request. topProduct advances page only after a successful reply.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.entity.TopDataResponse
import com.selvelio.txg.module.home.entity.TopProductResponse
import com.selvelio.txg.module.home.model.HomeManager

class TopViewModel(application: Application) : BaseViewModel(application) {
    private val homeManager = HomeManager()
    val topLiveData = MutableLiveData<HttpResponse<TopDataResponse>>()
    val topProductLiveData = MutableLiveData<HttpResponse<TopProductResponse>>()

    private var page = 1

    private val numb = 20

    /**
     * 热销榜
     */
    fun topData(token: String) {
        val subscriber = object : ViewModelSubscribeListener<TopDataResponse>(topLiveData) {
            override fun onSuccess(resp: TopDataResponse) {
                super.onSuccess(resp)
                page = 1
                // Chained so that a board refresh always reloads products from the first page.
                topProduct(token)
            }
        }
        dispose.add(homeManager.topData(token, subscriber))
    }

    /**
     * 热销榜单商品
     */
    fun topProduct(token: String, restart: Boolean = false) {
        if (restart) {
            page = 1
        }
        val subscriber =
            object : ViewModelSubscribeListener<TopProductResponse>(topProductLiveData) {
                override fun onSuccess(resp: TopProductResponse) {
                    // Compares with the literal 20, which matches numb; a full page sets hasMore.
                    resp.hasMore = resp.data.size >= 20
                    // Read before page is advanced, so the first page reports loadMore false and
                    // later pages true.
                    resp.loadMore = page > 1
                    super.onSuccess(resp)
                    // Advanced after publishing, so the next call requests the following page.
                    page++
                }
            }
        dispose.add(homeManager.topProduct(token, page, numb, subscriber))
    }
}
