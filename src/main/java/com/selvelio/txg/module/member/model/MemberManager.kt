/*
 * Wraps each MemberApi endpoint in a one-line method that builds the Observable from the inherited
 * apiService. The method then wraps the caller's SubscribeListener in a ResponseSubscribeListener
 * and passes both to the inherited subscribe helper. Control flows from the caller to the
 * MemberApi Observable, then through subscribe and the wrapper back to the caller's listener. Each
 * method returns the Disposable that subscribe yields. The class keeps no state of its own; every
 * argument is forwarded unchanged and in order to the matching MemberApi method.
 */
package com.selvelio.txg.module.member.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.member.entity.CheckResultResponse
import com.selvelio.txg.module.member.entity.DefaultAddressResponse
import com.selvelio.txg.module.member.entity.InviteResponse
import com.selvelio.txg.module.member.entity.MemberCalendarResponse
import com.selvelio.txg.module.member.entity.MemberCardResponse
import com.selvelio.txg.module.member.entity.MemberIncomeResponse
import com.selvelio.txg.module.member.entity.MemberOrderDetailResponse
import com.selvelio.txg.module.member.entity.MemberOrderResponse
import com.selvelio.txg.module.member.entity.MemberProductListResponse
import com.selvelio.txg.module.member.entity.MemberProductResponse
import com.selvelio.txg.module.member.entity.RebateLogResponse
import com.selvelio.txg.module.member.entity.RebateStatisticsResponse
import com.selvelio.txg.module.member.entity.RewardCenterResponse
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse

import io.reactivex.disposables.Disposable

/**
 * The generic argument and the class object both name MemberApi, which is why apiService below
 * exposes MemberApi's methods.
 */
class MemberManager : BaseManager<MemberApi>(MemberApi::class.java) {

    /**
     * This is the pattern every method here follows. The Observable is built first and then given
     * to subscribe. The caller's listener is never invoked directly, only through the
     * ResponseSubscribeListener wrapper. Keeping the returned Disposable lets the caller call
     * dispose() to end the subscription.
     */
    fun memberCard(token: String, listener: SubscribeListener<MemberCardResponse>) : Disposable {
        return subscribe(apiService.memberCard(token),
                ResponseSubscribeListener(listener))
    }

    fun memberProductList(token: String, page: Int, rows: Int, listener: SubscribeListener<MemberProductListResponse>) : Disposable {
        return subscribe(apiService.memberProductList(token, page, rows),
                ResponseSubscribeListener(listener))
    }

    fun memberProduct(token: String, goodsId: Long, listener: SubscribeListener<MemberProductResponse>) : Disposable {
        return subscribe(apiService.memberProduct(token, goodsId),
                ResponseSubscribeListener(listener))
    }

    /**
     * The eight arguments are forwarded in the order the MemberApi signature declares. Swapping
     * two of the Long ids (goodsId, specId, addressId) would still compile but would send the
     * wrong values; specId reaches the server as item_id.
     */
    fun memberOrderPay(token: String, goodsId: Long, goodsNum: Int, specId: Long, addressId: Long,
                       payType: String, code: String, listener: SubscribeListener<OrderPayResponse>) : Disposable {
        return subscribe(apiService.memberOrderPay(token, goodsId, goodsNum, specId, addressId, payType, code),
                ResponseSubscribeListener(listener))
    }

    /**
     * The name differs from the API method getDefaultAddress, which targets the api/user path.
     */
    fun defaultAddress(token: String, listener: SubscribeListener<DefaultAddressResponse>) : Disposable {
        return subscribe(apiService.getDefaultAddress(token),
                ResponseSubscribeListener(listener))
    }

    fun inviteList(token: String, page: Int, rows: Int, type: Int, listener: SubscribeListener<InviteResponse>) : Disposable {
        return subscribe(apiService.inviteList(token, page, rows, type),
                ResponseSubscribeListener(listener))
    }

    /**
     * type and time are passed through as given, with no default or formatting added at this
     * layer.
     */
    fun rebateLog(token: String, page: Int, rows: Int, type: Int, time: String, listener: SubscribeListener<RebateLogResponse>) : Disposable {
        return subscribe(apiService.rebateLog(token, page, rows, type, time),
                ResponseSubscribeListener(listener))
    }

    fun rebateStatistics(token: String, listener: SubscribeListener<RebateStatisticsResponse>) : Disposable {
        return subscribe(apiService.rebateStatistics(token),
                ResponseSubscribeListener(listener))
    }

    /**
     * totalIncome maps to totalMemberIncome on MemberApi.
     */
    fun totalIncome(token: String, listener: SubscribeListener<MemberIncomeResponse>) : Disposable {
        return subscribe(apiService.totalMemberIncome(token),
                ResponseSubscribeListener(listener))
    }

    fun rewardCenter(token: String, listener: SubscribeListener<RewardCenterResponse>) : Disposable {
        return subscribe(apiService.rewardCenter(token),
                ResponseSubscribeListener(listener))
    }

    fun memberCalender(token: String, date: String, listener: SubscribeListener<MemberCalendarResponse>) : Disposable {
        return subscribe(apiService.memberCalender(token, date),
                ResponseSubscribeListener(listener))
    }

    /**
     * numb is the page size: it fills the rows slot of MemberApi.memberOrderList.
     */
    fun memberOrderList(token: String, page: Int, numb: Int, listener: SubscribeListener<MemberOrderResponse>) : Disposable {
        return subscribe(apiService.memberOrderList(token, page, numb),
                ResponseSubscribeListener(listener))
    }

    /**
     * orderId is sent under the query key id, while memberReceive below sends its orderId under
     * order_id.
     */
    fun memberOrderDetail(token: String, orderId: Long, listener: SubscribeListener<MemberOrderDetailResponse>) : Disposable {
        return subscribe(apiService.memberOrderDetail(token, orderId),
                ResponseSubscribeListener(listener))
    }

    /**
     * The listener is typed on BaseResponse because MemberApi.memberReceive returns
     * Observable<BaseResponse>.
     */
    fun memberReceive(token: String, orderId: Long, listener: SubscribeListener<BaseResponse>) : Disposable {
        return subscribe(apiService.memberReceive(token, orderId),
                ResponseSubscribeListener(listener))
    }

    fun checkCode(token: String, code: String, listener: SubscribeListener<CheckResultResponse>) : Disposable {
        return subscribe(apiService.checkCode(token, code),
                ResponseSubscribeListener(listener))
    }

    /**
     * Like defaultAddress, this reaches an api/user endpoint, and its response type comes from the
     * mine module.
     */
    fun userCenter(token: String, listener: SubscribeListener<UserCenterResponse>) : Disposable {
        return subscribe(apiService.userCenter(token),
                ResponseSubscribeListener(listener))
    }
}
