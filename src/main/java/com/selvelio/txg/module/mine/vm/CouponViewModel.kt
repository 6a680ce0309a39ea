/*
 * Handles three coupon requests: the user's coupon list, the coupon center list, and claiming a
 * coupon. Each request uses the token from AccountManager and reports to its own LiveData. Both
 * lists share a single page counter and numb, so switching lists without restart continues from
 * the other list's page. useType, apiType and status are read when the request is built, so they
 * must be set before calling.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.mine.entity.CouponCenterResponse
import com.selvelio.txg.module.mine.entity.CouponGetResponse
import com.selvelio.txg.module.mine.entity.CouponListResponse
import com.selvelio.txg.module.mine.model.MineManager

/**
 * 优惠券ViewModel
 */
class CouponViewModel(application: Application) : BaseViewModel(application) {
    private val mineManager = MineManager()
    val couponListLiveData = MutableLiveData<HttpResponse<CouponListResponse>>()
    val couponCenterListLiveData = MutableLiveData<HttpResponse<CouponCenterResponse>>()
    val getCouponLiveData = MutableLiveData<HttpResponse<CouponGetResponse>>()
    //页数设置
    private val numb = 20
    /**
     * Shared by couponList and couponCenterList. It advances only on a successful load.
     */
    var page = 1
        private set
    //优惠券接口参数
    var useType = 0
    var apiType = 0
    var status = 0

    /**
     * Paging works as in the collection list: a full page of 20 sets hasMore, and any page after
     * the first sets loadMore. restart resets page before the request is built.
     */
    fun couponList(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<CouponListResponse>(couponListLiveData) {
            override fun onSuccess(resp: CouponListResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if(restart){
            page = 1
        }
        val disposable =
            mineManager.couponList(AccountManager.token,useType,apiType,status,page, numb, listener)
        dispose.add(disposable)
    }

    /**
     * Of the filter fields, only useType is sent here.
     */
    fun couponCenterList(restart: Boolean = false){
        val listener = object : ViewModelSubscribeListener<CouponCenterResponse>(couponCenterListLiveData){
            override fun onSuccess(resp: CouponCenterResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if(restart){
            page = 1
        }
        val disposable = mineManager.couponCenter(AccountManager.token, useType,page, numb, listener)
        dispose.add(disposable)
    }

    /**
     * 领券
     */
    fun getCoupon(id: Long, uiPosition: Int){
        val listener = object : ViewModelSubscribeListener<CouponGetResponse>(getCouponLiveData){
            override fun onSuccess(resp: CouponGetResponse) {
                // The row position is attached on success only, so the observer can update that
                // row. Errors carry no position.
                resp.uiPosition = uiPosition
                super.onSuccess(resp)
            }
        }
        val disposable = mineManager.getCoupon(AccountManager.token, id, listener)
        dispose.add(disposable)
    }

}
