package com.selvelio.txg.utils

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PayUtils {

    /**
     * The answer arrives as a PayResult on RxBus (from WXPayEntryActivity, or from here when the
     * request can't be sent); uiPosition travels in extData.
     */
    fun wxPay(context: Context, entity: WXPayEntity, uiPosition: Int = 0) {
        // No app id is given here; registerApp below uses the id the order itself carries.
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            // With WeChat missing no callback will ever come, so the failure is posted at once for
            // whoever waits on RxBus.
            RxBus.post(PayResult(false, context.getString(R.string.wechat_not_install), uiPosition))
            return
        }
        api.registerApp(entity.appId)
        val req = PayReq()
        req.appId = entity.appId
        req.partnerId = entity.partnerId
        req.prepayId = entity.prepayId
        req.nonceStr = entity.nonceStr
        req.timeStamp = entity.timestamp
        req.packageValue = entity.packageValue
        req.sign = entity.sign
        // Sent as text; WXPayEntryActivity parses it back and falls back to 0 when it can't.
        req.extData = uiPosition.toString()
        // A false return means the request never reached WeChat, so no callback follows and the
        // failure is posted here.
        if (!api.sendReq(req)) {
            RxBus.post(PayResult(false, "支付失败", uiPosition))
        }
    }

    /**
     * payV2 runs off the main thread; the callbacks run on the main thread, and only "9000" is success.
     */
    fun aliPay(activity: Activity, orderInfo: String, success: () -> Unit, failed: (String) -> Unit) {
        Observable.fromCallable { PayTask(activity).payV2(orderInfo, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A missing or unknown resultStatus counts as FAILURE.
                val result = AliPayResult.values().firstOrNull { r -> r.code == it["resultStatus"] }
                    ?: AliPayResult.FAILURE
                if (result == AliPayResult.SUCCESS) success() else failed(result.desc)
            }, {
                // An exception from payV2 is also reported through failed, on the main thread.
                it.printStackTrace()
                failed(AliPayResult.FAILURE.desc)
            })
    }
}
