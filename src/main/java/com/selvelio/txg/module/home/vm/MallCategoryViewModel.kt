/*
 * Loads one category's listing page by page through HomeManager and posts each reply to
 * shopListLiveData. The category comes from the mutable cateId field, which callers set before
 * calling mallCategory, and page advances after each successful reply.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.entity.MallCategoryResponse
import com.selvelio.txg.module.home.model.HomeManager

class MallCategoryViewModel(application: Application) : BaseViewModel(application) {
    private var homeManager: HomeManager

    val shopListLiveData = MutableLiveData<HttpResponse<MallCategoryResponse>>()
    var cateId = 0
    var page = 1
    val numb = 20

    init {
        homeManager = HomeManager()
    }

    fun mallCategory(
        token: String,
        type: Int,
        restart: Boolean = false
    ) {
        if (restart)
            page = 1
        dispose.add(
            homeManager.mallCategoryList(
                token,
                cateId,
                type,
                page,
                numb,
                object : ViewModelSubscribeListener<MallCategoryResponse>(shopListLiveData) {
                    override fun onSuccess(response: MallCategoryResponse) {
                        // Type 0 counts shops and any other type counts goods; a null list counts
                        // as 0, so with numb 20 a reply of 20 shops sets hasMore and a missing
                        // list clears it.
                        response.data?.hasMore = if (type == 0) response.data?.shops?.size ?: 0 >= numb
                        else response.data?.goods?.size ?: 0 >= numb
                        response.data?.loadMore = page > 1
                        super.onSuccess(response)
                        page++
                    }
                })
        )

    }
}
