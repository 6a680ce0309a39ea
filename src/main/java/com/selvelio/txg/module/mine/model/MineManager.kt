/*
 * Wraps the MineApi service calls for the "mine" screens, so callers pass plain arguments and a
 * listener instead of building requests themselves. Each method asks apiService for the request
 * and wraps the caller's listener in a ResponseSubscribeListener. It passes both to the inherited
 * subscribe and returns the Disposable that subscribe gives back. The earlier methods take the
 * session token as an argument, while those from memberWithdrawList onward read
 * AccountManager.token when they are called. The class holds no fields of its own and imposes no
 * order between calls.
 */
package com.selvelio.txg.module.mine.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.entity.RechargeListResponse
import com.selvelio.txg.module.mine.entity.AboutUsResponse
import com.selvelio.txg.module.mine.entity.BalanceListResponse
import com.selvelio.txg.module.mine.entity.CollectionListResponse
import com.selvelio.txg.module.mine.entity.CouponCenterResponse
import com.selvelio.txg.module.mine.entity.CouponGetResponse
import com.selvelio.txg.module.mine.entity.CouponListResponse
import com.selvelio.txg.module.mine.entity.DeleteArticleResponse
import com.selvelio.txg.module.mine.entity.DiamondResponse
import com.selvelio.txg.module.mine.entity.GuideListResponse
import com.selvelio.txg.module.mine.entity.NotificationResponse
import com.selvelio.txg.module.mine.entity.PayOrderResponse
import com.selvelio.txg.module.mine.entity.ProblemDetailResponse
import com.selvelio.txg.module.mine.entity.ProblemResponse
import com.selvelio.txg.module.mine.entity.PublishListResponse
import com.selvelio.txg.module.mine.entity.ReferrerResponse
import com.selvelio.txg.module.mine.entity.RefundListResponse
import com.selvelio.txg.module.mine.entity.SubmitOrderResponse
import com.selvelio.txg.module.mine.entity.UserBindResponse
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.mine.entity.VisitLogResponse
import com.selvelio.txg.module.mine.entity.WithdrawConfigResponse
import com.selvelio.txg.module.mine.entity.WithdrawListResponse
import com.selvelio.txg.module.mine.vm.EditUserInfoResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse

import io.reactivex.disposables.Disposable

/**
 * Passing MineApi::class.java tells BaseManager which interface backs apiService, the object each
 * method below uses to build its request.
 */
class MineManager : BaseManager<MineApi>(MineApi::class.java) {
    /**
     * page and numb are forwarded unchanged with no range check here, so a zero or negative page
     * reaches the request as is.
     */
    fun hotGoods(token: String, page: Int, numb: Int, listener: SubscribeListener<HotGoodsResponse>): Disposable {
        return subscribe(apiService.hotGoods(token, page, numb), ResponseSubscribeListener(listener))
    }

    /**
     * The returned Disposable belongs to the caller, who can dispose it to end the subscription,
     * for example when a screen goes away.
     */
    fun userCenter(token: String, listener: SubscribeListener<UserCenterResponse>): Disposable {
        return subscribe(apiService.userCenter(token), ResponseSubscribeListener(listener))
    }

    /**
     * This forwards to apiService.userInfoChange, not a method named userInfoEdit, so search for
     * that name when tracing the endpoint. None of the eight fields is optional, so a caller
     * changing one value must still supply the others. The response type comes from the vm package
     * rather than entity.
     */
    fun userInfoEdit(token: String, nickname: String, birthday: String, gender: String,
                     province: Int, city: Int, district: Int, avatar: String,
                     listener: SubscribeListener<EditUserInfoResponse>): Disposable {
        return subscribe(apiService.userInfoChange(token, nickname, birthday, gender,
            province, city, district, avatar),
            ResponseSubscribeListener(listener))
    }

    /**
     * Paging works the same way as hotGoods: page and numb are sent as given.
     */
    fun balanceList(token: String, page: Int, numb: Int, listener: SubscribeListener<BalanceListResponse>): Disposable {
        return subscribe(apiService.balanceList(token, page, numb), ResponseSubscribeListener(listener))
    }

    /**
     * money is a String passed as written, so no parsing or rounding happens here. The result type
     * is OrderPayResponse from the order module, not a mine entity.
     */
    fun recharge(token: String, money: String, payType: String, shopId: String, listener: SubscribeListener<OrderPayResponse>): Disposable {
        return subscribe(apiService.recharge(token, money, payType, shopId), ResponseSubscribeListener(listener))
    }

    /**
     * This calls apiService.getWithdrawConfig, while memberWithdrawConfig calls
     * apiService.withdrawConfig. Both return WithdrawConfigResponse, so the two names are easy to
     * swap by mistake.
     */
    fun withdrawConfig(token: String, listener: SubscribeListener<WithdrawConfigResponse>): Disposable {
        return subscribe(apiService.getWithdrawConfig(token), ResponseSubscribeListener(listener))
    }

    /**
     * withdrawToken is separate from the session token and both are passed through unchanged.
     * memberWithdraw sends the same four arguments to a different API method.
     */
    fun withdraw(token: String, money: String, type: String, withdrawToken: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.withdraw(token, money, type, withdrawToken), ResponseSubscribeListener(listener))
    }

    /**
     * This only sends the logout request and does not touch AccountManager.token.
     */
    fun logout(token: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.logout(token), ResponseSubscribeListener(listener))
    }

    /**
     * shopId and type are forwarded as strings, and page and rows set the page being fetched.
     */
    fun collectionList(token: String, shopId: String, page: Int, rows: Int, type: String,
                       listener: SubscribeListener<CollectionListResponse>): Disposable {
        return subscribe(apiService.collectionList(token, shopId, page, rows, type), ResponseSubscribeListener(listener))
    }

    /**
     * collectionIds is a single String, so a caller removing several items must join the ids into
     * one value itself.
     */
    fun cancelCollection(token: String, collectionIds: String, type: String,
                         listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.cancelCollection(token, collectionIds, type), ResponseSubscribeListener(listener))
    }

    /**
     * useType, apiType and status are Int codes forwarded unchanged. Their meaning is not defined
     * in this class.
     */
    fun couponList(token: String, useType: Int, apiType: Int, status: Int, page: Int, rows: Int,
                   listener: SubscribeListener<CouponListResponse>): Disposable {
        return subscribe(apiService.couponList(token, useType, apiType, status, page, rows), ResponseSubscribeListener(listener))
    }

    fun couponCenter(token: String, useType: Int, page: Int, rows: Int, listener: SubscribeListener<CouponCenterResponse>): Disposable {
        return subscribe(apiService.couponCenter(token, useType, page, rows), ResponseSubscribeListener(listener))
    }

    /**
     * The coupon id is a Long here, unlike the String id used by getProblemDetail.
     */
    fun getCoupon(token: String, id: Long, listener: SubscribeListener<CouponGetResponse>): Disposable {
        return subscribe(apiService.getCoupon(token, id), ResponseSubscribeListener(listener))
    }

    fun visitLog(token: String, page: Int, numb: Int, listener: SubscribeListener<VisitLogResponse>): Disposable {
        return subscribe(apiService.visitLog(token, page, numb), ResponseSubscribeListener(listener))
    }

    /**
     * ids is a single String, handled like collectionIds in cancelCollection.
     */
    fun deleteVisitLog(token: String, ids: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.deleteVisitLog(token, ids), ResponseSubscribeListener(listener))
    }

    /**
     * This forwards to apiService.publishList, and deletePublishArticle below forwards to
     * apiService.deleteArticle.
     */
    fun publishArticleList(token: String, page: Int, numb: Int,
                           listener: SubscribeListener<PublishListResponse>): Disposable {
        return subscribe(apiService.publishList(token, page, numb), ResponseSubscribeListener(listener))
    }

    /**
     * This returns DeleteArticleResponse, not the BaseResponse used by the other delete calls.
     */
    fun deletePublishArticle(token: String, id: Long, listener: SubscribeListener<DeleteArticleResponse>): Disposable {
        return subscribe(apiService.deleteArticle(token, id), ResponseSubscribeListener(listener))
    }

    /**
     * code is passed to the server exactly as received.
     */
    fun bindWeChat(token: String, code: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.bindWeChat(token, code), ResponseSubscribeListener(listener))
    }

    /**
     * This forwards to apiService.getUserBindData.
     */
    fun userBind(token: String, listener: SubscribeListener<UserBindResponse>): Disposable {
        return subscribe(apiService.getUserBindData(token), ResponseSubscribeListener(listener))
    }

    fun bindAliPay(token: String, name: String, account: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.bindAliPay(token, name, account), ResponseSubscribeListener(listener))
    }

    /**
     * aboutUs and guideList are the only methods that send no token at all.
     */
    fun aboutUs(listener: SubscribeListener<AboutUsResponse>): Disposable {
        return subscribe(apiService.aboutUs(), ResponseSubscribeListener(listener))
    }

    fun guideList(listener: SubscribeListener<GuideListResponse>): Disposable {
        return subscribe(apiService.guideList(), ResponseSubscribeListener(listener))
    }

    fun notification(token: String, page: Int, numb: Int,
                     listener: SubscribeListener<NotificationResponse>): Disposable {
        return subscribe(apiService.notification(token, page, numb), ResponseSubscribeListener(listener))
    }

    fun refundList(token: String, page: Int, rows: Int,
                   listener: SubscribeListener<RefundListResponse>): Disposable {
        return subscribe(apiService.refundList(token, page, rows), ResponseSubscribeListener(listener))
    }

    /**
     * See withdrawConfig: this one uses the apiService method actually named withdrawConfig.
     */
    fun memberWithdrawConfig(token: String, listener: SubscribeListener<WithdrawConfigResponse>): Disposable {
        return subscribe(apiService.withdrawConfig(token), ResponseSubscribeListener(listener))
    }

    fun memberWithdraw(token: String, money: String, type: String, withdrawToken: String, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.memberWithdraw(token, money, type, withdrawToken), ResponseSubscribeListener(listener))
    }

    /**
     * From here on the token is read from AccountManager.token at call time. A request built
     * before the account changes therefore carries the older token. date is forwarded as a String
     * without any format check.
     */
    fun memberWithdrawList(page: Int, rows: Int, date: String, listener: SubscribeListener<WithdrawListResponse>): Disposable {
        return subscribe(apiService.memberWithdrawList(AccountManager.token, page, rows, date),
                ResponseSubscribeListener(listener))
    }

    /**
     * This is the same as memberWithdrawList but calls apiService.withdrawList.
     */
    fun withdrawList(page: Int, rows: Int, date: String, listener: SubscribeListener<WithdrawListResponse>): Disposable {
        return subscribe(apiService.withdrawList(AccountManager.token, page, rows, date),
                ResponseSubscribeListener(listener))
    }

    /**
     * No arguments are needed beyond the listener, because the token comes from AccountManager.
     */
    fun getReferrer(listener: SubscribeListener<ReferrerResponse>): Disposable {
        return subscribe(apiService.getReferrer(AccountManager.token),
                ResponseSubscribeListener(listener))
    }

    fun getRechargeList(listener: SubscribeListener<RechargeListResponse>): Disposable {
        return subscribe(apiService.getRechargeList(AccountManager.token),
                ResponseSubscribeListener(listener))
    }

    /**
     * Despite the name, this returns only a BaseResponse, while getRechargeList returns a
     * RechargeListResponse.
     */
    fun getRecharge(listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.getRecharge(AccountManager.token),
                ResponseSubscribeListener(listener))
    }

    fun getUserCardList(listener: SubscribeListener<DiamondResponse>): Disposable {
        return subscribe(apiService.getUserCardList(AccountManager.token),
                ResponseSubscribeListener(listener))
    }

    /**
     * cardId, validDate and shopId are all Strings forwarded unchanged.
     */
    fun getSubmitOrder(cardId: String, validDate: String, shopId: String, listener: SubscribeListener<SubmitOrderResponse>): Disposable {
        return subscribe(apiService.getSubmitOrder(AccountManager.token, cardId, validDate, shopId),
                ResponseSubscribeListener(listener))
    }

    /**
     * orderSn and payType are forwarded unchanged, and this class does not check orderSn against
     * any earlier response.
     */
    fun getPayOrder(orderSn: String, payType: String, listener: SubscribeListener<PayOrderResponse>): Disposable {
        return subscribe(apiService.getPayOrder(AccountManager.token, orderSn, payType),
                ResponseSubscribeListener(listener))
    }

    /**
     * images is nullable and is passed on as null when the caller has none, while content must be
     * non-null.
     */
    fun setFeedback(content: String, images: String?, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe(apiService.setFeedback(AccountManager.token, content, images),
                ResponseSubscribeListener(listener))
    }

    fun getCommonProblem(listener: SubscribeListener<ProblemResponse>): Disposable {
        return subscribe(apiService.getCommonProblem(AccountManager.token),
                ResponseSubscribeListener(listener))
    }

    /**
     * The problem id is a String here, unlike the Long id in getCoupon.
     */
    fun getProblemDetail(id: String, listener: SubscribeListener<ProblemDetailResponse>): Disposable {
        return subscribe(apiService.getProblemDetail(AccountManager.token, id),
                ResponseSubscribeListener(listener))
    }
}
