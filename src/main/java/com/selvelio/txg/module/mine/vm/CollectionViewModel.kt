/*
 * Loads paged lists of collected items, cancels collections through MineManager, and passes each
 * HTTP result into LiveData that the screen observes. It also relays CollectStatusChangeEvent
 * posts from RxBus onto the main thread. Every request adds its disposable to the inherited
 * dispose container. Paging state lives in page, which advances only after a successful load, so
 * callers begin a fresh list with restart = true.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.module.mine.entity.CollectionListResponse
import com.selvelio.txg.module.mine.model.MineManager
import com.selvelio.txg.module.mine.ui.CollectStatusChangeEvent

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 收藏ViewModel
 */
class CollectionViewModel(application: Application) : BaseViewModel(application) {
    private val mineManager = MineManager()
    //check
    private val checkStatusChangeLiveData = MutableLiveData<CollectStatusChangeEvent>()
    val collectionLiveData = MutableLiveData<HttpResponse<CollectionListResponse>>()
    val cancelCollectionLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //编辑模式 true:开启状态 false:关闭状态
    val editMode = MutableLiveData<Boolean>()
    //页数设置
    private val numb = 20
    /**
     * Next page to request. It starts at 1 and only the success callback advances it.
     */
    var page = 1
        private set
    var type = ""

    /**
     * Requests one page of numb (20) items for the current type. The listener reads page when the
     * response arrives, which is after any reset below. For example, a third page returning 20
     * items gets loadMore true and hasMore true, while 19 items gives hasMore false.
     */
    fun collectionList(token :String,shopId:String, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<CollectionListResponse>(collectionLiveData) {
            override fun onSuccess(resp: CollectionListResponse) {
                // The flags are set before super.onSuccess hands resp on, so whatever it delivers
                // already carries them.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // The increment comes after delivery, so loadMore describes the page just loaded.
                page++
            }
        }
        if(restart){
            page = 1
        }
        val disposable = mineManager.collectionList(token, shopId, page, numb,type, listener)
        dispose.add(disposable)
    }

    fun cancelCollection(token: String,collectionIds: String) {
        val listener = ViewModelSubscribeListener<BaseResponse>(cancelCollectionLiveData)
        // The current type is sent along with the ids, so it should match the list the ids came
        // from.
        val disposable = mineManager.cancelCollection(token, collectionIds,type, listener)
        dispose.add(disposable)
    }


    /**
     * Each call adds a new RxBus subscription but returns the same LiveData. Calling it twice sets
     * the value twice per event. Stream errors are only printed.
     */
    fun checkStatusChangeSubscribe(): MutableLiveData<CollectStatusChangeEvent>{
        val disposable = RxBus.toObservable(CollectStatusChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                checkStatusChangeLiveData.value = it
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
        return checkStatusChangeLiveData
    }
}
