/*
 * Fetches the shop list using a query map supplied by the caller and returns the LiveData that
 * will receive the reply. The overriding onSuccess only calls super.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.entity.ShopListResponse
import com.selvelio.txg.module.home.model.HomeManager

class ShopListViewModel(application: Application) : BaseViewModel(application) {
    private val homeManager = HomeManager()
    val shopListLiveData = MutableLiveData<HttpResponse<ShopListResponse>>()

    /**
     * Each call returns the same shopListLiveData instance, so repeated calls all deliver into one
     * stream.
     */
    fun getShopList(map: Map<String, String>):MutableLiveData<HttpResponse<ShopListResponse>> {
        homeManager.getShopList(
            map,
            object : ViewModelSubscribeListener<ShopListResponse>(shopListLiveData) {
                override fun onSuccess(resp: ShopListResponse) {
                    super.onSuccess(resp)
                }
            }
        ).apply {
            // Inside apply, this is the new Disposable, and dispose refers to the view model's
            // container.
            dispose.add(this)
        }
        return shopListLiveData
    }
}
