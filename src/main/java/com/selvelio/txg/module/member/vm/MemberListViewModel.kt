/*
 * Backs the member screens. Each public method builds a ViewModelSubscribeListener bound to one
 * LiveData, passes it with AccountManager.token to MemberManager, and registers the returned
 * disposable with the inherited dispose. The invite, rebate and order lists page through one
 * shared page counter and page size. Their listeners mark whether more pages may follow and
 * whether the result should be appended, then advance the page after publishing. Statistics
 * responses get localized labels before they are published, and a loaded order detail that carries
 * shipping data triggers a logistics query into shippingLiveData.
 */
package com.selvelio.txg.module.member.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.QueryShippingResponse
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.member.entity.InviteResponse
import com.selvelio.txg.module.member.entity.MemberOrderDetailResponse
import com.selvelio.txg.module.member.entity.MemberOrderResponse
import com.selvelio.txg.module.member.entity.RebateLogResponse
import com.selvelio.txg.module.member.entity.RebateStatisticsResponse
import com.selvelio.txg.module.member.model.MemberManager

class MemberListViewModel(
    application: Application
) : BaseViewModel(application) {
    private val manager = MemberManager()

    val inviteListLiveData = MutableLiveData<HttpResponse<InviteResponse>>() // 邀请列表

    val rebateListLiveData = MutableLiveData<HttpResponse<RebateLogResponse>>() // 返利记录列表

    val rebateStatisticsLiveData = MutableLiveData<HttpResponse<RebateStatisticsResponse>>() // 返利统计

    val orderListLiveData = MutableLiveData<HttpResponse<MemberOrderResponse>>() // 会员订单列表

    val memberOrderDetailLiveData = MutableLiveData<HttpResponse<MemberOrderDetailResponse>>() // 订单详情

    val memberReceiveLiveData = MutableLiveData<HttpResponse<BaseResponse>>() // 确认收货

    val shippingLiveData = MutableLiveData<HttpResponse<QueryShippingResponse>>() // 会员物流信息查询

    /**
     * Page size sent with every paged request, and also the threshold for hasMore: a page of 20 or
     * more items means another page may exist.
     */
    private val numb = 20

    /**
     * Next page to request, counted from 1. inviteList, rebateList and orderList all read and
     * advance this same counter, so a list starts again from page 1 only when it is called with
     * restart set to true.
     */
    var page = 1
        private set

    // 邀请
    fun inviteList(type: Int, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<InviteResponse>(inviteListLiveData) {
            override fun onSuccess(resp: InviteResponse) {
                // A full page, such as 20 of 20 items, sets hasMore; a short page, such as 7
                // items, ends paging.
                resp.hasMore = resp.data.size >= numb
                // Read before the increment below, so the first page reports loadMore false
                // (replace the list) and page 2 onward reports true (append).
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Advanced only on success, so after a failed request the next call asks for the
                // same page again.
                page += 1
            }
        }
        // Reset before the request so that the page sent and the loadMore flag computed later both
        // refer to page 1.
        if (restart) page = 1
        val disposable = manager.inviteList(AccountManager.token, page, numb, type, listener)
        dispose.add(disposable)
    }

    // 会员返利记录
    fun rebateList(type: Int, time: String, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<RebateLogResponse>(rebateListLiveData) {
            override fun onSuccess(resp: RebateLogResponse) {
                // Same paging rule as inviteList: hasMore when the page is full, loadMore when
                // past page 1, and page advanced after publishing.
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page += 1
            }
        }
        if (restart) page = 1
        val disposable = manager.rebateLog(
                AccountManager.token, page, numb, type, time, listener
        )
        dispose.add(disposable)
    }

    // 返利统计
    fun rebateStatistics() {
        val listener = object : ViewModelSubscribeListener<RebateStatisticsResponse>(rebateStatisticsLiveData) {
            override fun onSuccess(resp: RebateStatisticsResponse) {
                // Each period gets its localized label before observers see the response; the safe
                // calls skip any period that is null, or all of them when data is null.
                val applaction = getApplication<Application>()
                resp.data?.today?.typeString = applaction.getString(R.string.income_today)
                resp.data?.yesterday?.typeString = applaction.getString(R.string.income_yesterday)
                resp.data?.month?.typeString = applaction.getString(R.string.income_month)
                resp.data?.lastMonth?.typeString = applaction.getString(R.string.income_last_month)
                super.onSuccess(resp)
            }
        }
        val disposable = manager.rebateStatistics(AccountManager.token, listener)
        dispose.add(disposable)
    }

    // 会员订单列表
    fun orderList(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<MemberOrderResponse>(orderListLiveData) {
            override fun onSuccess(resp: MemberOrderResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page += 1
            }
        }
        if (restart) page = 1
        val disposable = manager.memberOrderList(
                AccountManager.token, page, numb, listener
        )
        dispose.add(disposable)
    }

    // 订单详情
    fun memberOrderDetail(orderId: Long) {
        val listener = object : ViewModelSubscribeListener<MemberOrderDetailResponse>(memberOrderDetailLiveData) {
            override fun onSuccess(resp: MemberOrderDetailResponse) {
                // The detail is published first, so the screen can show it whether or not the
                // shipping lookup that follows is made or succeeds.
                super.onSuccess(resp)
                // Logistics are queried only when both the shipping number and the shipping code
                // are non-empty; that result arrives separately in shippingLiveData.
                if (!resp.data?.shippingNo.isNullOrEmpty() && !resp.data?.shippingCode.isNullOrEmpty()) {
                    queryShipping(
                            resp.data?.shippingNo ?: "", resp.data?.shippingCode ?: ""
                    )
                }
            }
        }
        val disposable = manager.memberOrderDetail(AccountManager.token, orderId, listener)
        dispose.add(disposable)
    }

    // 确认收货
    fun memberReceive(orderId: Long) {
        // No callbacks are overridden here, so the listener's default handling feeds
        // memberReceiveLiveData.
        val listener = ViewModelSubscribeListener(memberReceiveLiveData)
        val disposable = manager.memberReceive(AccountManager.token, orderId, listener)
        dispose.add(disposable)
    }

    // 会员物流信息查询
    fun queryShipping(shippingNo: String, shippingCode: String) {
        // Reached either directly or chained from memberOrderDetail; each call adds a new
        // subscription to dispose.
        val listener = ViewModelSubscribeListener(shippingLiveData)
        val disposable = manager.queryShipping(
                AccountManager.token, shippingNo, shippingCode, listener
        )
        dispose.add(disposable)
    }
}
