/*
 * Loads one group product's detail and sends collect requests through GroupManager, publishing
 * each result, wrapped in HttpResponse, to a separate LiveData for observers.
 */
package com.selvelio.txg.module.group.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.group.model.GroupManager
import com.selvelio.txg.module.product.entity.ProductResponse

/**
 * Requests are added to dispose so they can be disposed with the ViewModel.
 */
class GroupDetailViewModel(application: Application) : BaseViewModel(application) {

    private val groupManager = GroupManager()

    /**
     * Filled through ViewModelSubscribeListener when getProduct's request completes.
     */
    val productLiveData = MutableLiveData<HttpResponse<ProductResponse>>()

    val collectProductLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Reads the token from AccountManager itself, whereas collectGoods takes its token from the
     * caller.
     */
    fun getProduct(id: String, shareId: Int = 0) {
        val d = groupManager.getProduct(AccountManager.token, id, shareId,
                ViewModelSubscribeListener(productLiveData))
        dispose.add(d)
    }

    fun collectGoods(token: String, goodsId: Long) {
        val disposable = groupManager.collectProduct(token, goodsId,
                ViewModelSubscribeListener(collectProductLiveData))
        dispose.add(disposable)
    }
}
