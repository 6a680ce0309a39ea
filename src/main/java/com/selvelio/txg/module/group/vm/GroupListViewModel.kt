/*
 * Loads paged promotion or group goods lists, 20 rows per request, into one shared LiveData. Both
 * loaders share a single page counter. A request with restart set goes back to page 1, and each
 * successful response moves the counter on by one. Before publishing, each response is marked with
 * whether more pages may follow and whether it extends an earlier page.
 */
package com.selvelio.txg.module.group.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.group.entity.GroupListResponse
import com.selvelio.txg.module.group.model.GroupManager

class GroupListViewModel(application: Application) : BaseViewModel(application) {

    private val groupManager = GroupManager()

    val groupListLiveData = MutableLiveData<HttpResponse<GroupListResponse>>()

    /**
     * Advances only on success, so after a failure the next call asks for the same page again.
     */
    private var page = 1
    private val numb = 20


    fun getPromotion(restart: Boolean = true) {
        val listener = object : ViewModelSubscribeListener<GroupListResponse>(groupListLiveData) {
            override fun onSuccess(resp: GroupListResponse) {
                // With numb 20: 20 goods gives true and 13 gives false; null data counts as 0, so
                // false.
                resp.hasMore = (resp.data?.goods?.size ?: 0) >= numb
                // Read before the increment below, so the first page (page 1) gives false and page
                // 2 gives true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        // The reset happens before the request is built, so a restart always asks for page 1.
        if (restart) page = 1
        val token = AccountManager.token
        val d = groupManager.getPromotion(token, page, numb, listener)
        dispose.add(d)
    }

    /**
     * Shares page with getPromotion, so calling one after the other without restart continues the
     * other list's page count.
     */
    fun getGroup(restart: Boolean = true) {
        val listener = object : ViewModelSubscribeListener<GroupListResponse>(groupListLiveData) {
            override fun onSuccess(resp: GroupListResponse) {
                resp.hasMore = (resp.data?.goods?.size ?: 0) >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) page = 1
        val token = AccountManager.token
        val d = groupManager.getGroup(token, page, numb, listener)
        dispose.add(d)
    }
}
