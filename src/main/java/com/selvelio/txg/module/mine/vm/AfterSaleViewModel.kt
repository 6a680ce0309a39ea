/*
 * Pages through the account's refund list: list() asks MineManager for one page of 20 rows, marks
 * the response with hasMore and loadMore, posts it to refundListLiveData and then moves page
 * forward.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.mine.entity.RefundListResponse
import com.selvelio.txg.module.mine.model.MineManager

class AfterSaleViewModel(application: Application) :
    BaseViewModel(application) {
    private val manager = MineManager()

    val refundListLiveData = MutableLiveData<HttpResponse<RefundListResponse>>()

    private val numb: Int = 20
    var page: Int = 1
        private set

    fun list(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<RefundListResponse>(refundListLiveData) {
            override fun onSuccess(resp: RefundListResponse) {
                // A full page means more rows may follow, so 20 rows gives hasMore true and 13
                // gives false.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Incremented only after a successful post, so a failed request leaves page on the
                // same number and the next call asks for that page again.
                page++
            }
        }
        if (restart) page = 1
        manager.refundList(AccountManager.token, page, numb, listener).also {
            dispose.add(it)
        }
    }
}
