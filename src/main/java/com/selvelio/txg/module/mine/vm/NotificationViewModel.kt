/*
 * Loads the user's notifications in pages of 20 and publishes each page in notificationLiveData.
 * It keeps its own page counter, separate from MineViewModel's, and advances it only after a page
 * succeeds.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.mine.entity.NotificationResponse
import com.selvelio.txg.module.mine.model.MineManager

class NotificationViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()
    val notificationLiveData = MutableLiveData<HttpResponse<NotificationResponse>>()
    private val numb = 20
    var page = 1
        private set

    fun notification(restart: Boolean = false) {
        val o = object : ViewModelSubscribeListener<NotificationResponse>(notificationLiveData) {
            override fun onSuccess(resp: NotificationResponse) {
                // A full page of 20 sets hasMore, and any page after the first sets loadMore.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Incremented only after observers are notified, so a failed request repeats the
                // same page.
                page++
            }
        }
        // Resetting before the request makes the manager call ask for page 1.
        if (restart) page = 1
        val disposable = manager.notification(AccountManager.token, page, numb, o)
        dispose.add(disposable)
    }
}
