/*
 * Handles paged product search, share info lookup and a per-user search history kept in a local
 * greenDAO database. The shop and category filters come from the public fields, which the caller
 * sets before calling searchProduct. A generation counter makes searchProduct ignore replies to
 * requests issued before the last restart. The history methods read and write the DAO on the io
 * scheduler, and each one filters by the current AccountManager user id.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.base.DaoMaster
import com.selvelio.txg.base.SearchHistory
import com.selvelio.txg.base.SearchHistoryDao
import com.selvelio.txg.module.home.entity.SearchProductResponse
import com.selvelio.txg.module.home.entity.ShareInfoResponse
import com.selvelio.txg.module.home.model.HomeManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * File name of the local history database opened in init.
 */
const val DATABASE_NAME = "search_history"

class SearchViewModel(application: Application) : BaseViewModel(application) {
    private val manager = HomeManager()

    private val searchHistoryDao: SearchHistoryDao

    val historyLiveData = MutableLiveData<MutableList<SearchHistory>>()
    val productListLiveData = MutableLiveData<HttpResponse<SearchProductResponse>>()
    val shareInfoLiveData = MutableLiveData<HttpResponse<ShareInfoResponse>>()
    private val numb = 20
    /**
     * Increased by each restarting search; a reply is published only when it carries the current
     * value.
     */
    private var searchGeneration = 0
    var page = 1
        private set

    //店铺id
    var shopId = 0L

    //商店分类的ID
    var shopCatId = 0L

    //分类的ID
    var catId = 0L

    var type = 0

    init {
        // The writable database is opened in the constructor, so the history methods can use the
        // DAO right away.
        val devOpenHelper = DaoMaster.DevOpenHelper(application, DATABASE_NAME)
        searchHistoryDao = DaoMaster(devOpenHelper.writableDb).newSession().searchHistoryDao
    }

    fun searchProduct(search: String, restart: Boolean = false) {
        // For example, two page requests are issued under generation 0 and then a restart moves it
        // to 1; replies to the two older requests then fail the check below and are dropped.
        val generation = if (restart) ++searchGeneration else searchGeneration
        if (restart) {
            page = 1
        }
        // shopId and catId are narrowed from Long to Int, the sort arguments are fixed, and the
        // page and page size are sent as strings.
        val dispose = manager.searchProduct(AccountManager.token,
            shopId.toInt(),
            0,
            search,
            catId.toInt(),
            "weigh",
            "asc",
            page.toString(),
            numb.toString(),
            null,
            object : ViewModelSubscribeListener<SearchProductResponse>(productListLiveData) {
                override fun onSuccess(resp: SearchProductResponse) {
                    // Replies to requests issued before a restart are no longer part of this list.
                    if (generation != searchGeneration) return
                    // Same paging rule as the market list: a full page of numb items sets hasMore,
                    // and any page after the first sets loadMore.
                    resp.hasMore = resp.data.size >= numb
                    resp.loadMore = page > 1
                    super.onSuccess(resp)
                    // Advanced only for replies from the current generation, so a stale reply
                    // cannot skip a page.
                    page++
                }
            })
        this.dispose.add(dispose)
    }

    fun shareInfo(id: Long) {
        val dispose = manager.shareInfo(AccountManager.token, id, ViewModelSubscribeListener(shareInfoLiveData))
        this.dispose.add(dispose)
    }

    fun getSearchKey() {
        val userId = AccountManager.getUserId()
        // Loads the user's history newest first; observeOn switches to the main thread so the
        // result can be set with value.
        val dispose = Observable.create<MutableList<SearchHistory>> {
            it.onNext(
                searchHistoryDao.queryBuilder()
                    .where(SearchHistoryDao.Properties.UserId.eq(userId))
                    .orderDesc(SearchHistoryDao.Properties.CreateTime)
                    .list()
            )
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                historyLiveData.value = it
            }, {
                it.printStackTrace()
            })
        this.dispose.add(dispose)
    }

    fun saveSearchKey(searchKey: String) {
        val userId = AccountManager.getUserId()
        val dispose = Observable.create<SearchHistory> {
            // Looks for an existing entry with the same key for this user.
            val list = searchHistoryDao.queryBuilder()
                .where(
                    SearchHistoryDao.Properties.UserId.eq(userId),
                    SearchHistoryDao.Properties.SearchKey.eq(searchKey)
                )
                .orderDesc(SearchHistoryDao.Properties.CreateTime)
                .list()
            val searchHistory: SearchHistory
            // A new key gets a fresh entity marked update = false, which the subscriber inserts;
            // an existing key only has its createTime refreshed, which moves it to the top of
            // getSearchKey's newest-first order.
            if (list.isEmpty()) {
                searchHistory = SearchHistory(null, userId, searchKey, System.currentTimeMillis())
                searchHistory.update = false
            } else {
                searchHistory = list[0]
                searchHistory.createTime = System.currentTimeMillis()
            }
            it.onNext(searchHistory)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({
                if (it.update) {
                    searchHistoryDao.update(it)
                } else {
                    searchHistoryDao.insert(it)
                }
            }, {
                it.printStackTrace()
            })
        this.dispose.add(dispose)
    }

    fun cleanSearchKey() {
        val userId = AccountManager.getUserId()
        // Loads all of the user's entries, then deletes them in one transaction.
        val dispose = Observable.create<MutableList<SearchHistory>> {
            it.onNext(
                searchHistoryDao.queryBuilder()
                    .where(SearchHistoryDao.Properties.UserId.eq(userId))
                    .orderDesc(SearchHistoryDao.Properties.CreateTime)
                    .list()
            )
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isNotEmpty()) {
                    searchHistoryDao.deleteInTx(it)
                }
                // postValue is used because this callback runs on the io thread; an empty list is
                // published even when nothing was deleted.
                historyLiveData.postValue(ArrayList<SearchHistory>())
            }, {
                it.printStackTrace()
            })
        this.dispose.add(dispose)
    }
}
