package com.selvelio.txg.wxapi

import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.utils.PayResult
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp

/**
 * WeChat pay callback: posts the answer on RxBus as a PayResult, with the uiPosition that wxPay
 * put into extData, and closes.
 */
class WXPayEntryActivity : WXCallbackActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val desc = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "支付成功"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "取消支付"
                else -> "支付失败"
            }
            // A missing or non-numeric extData falls back to 0, the default of wxPay.
            val uiPosition = (resp as? PayResp)?.extData?.toIntOrNull() ?: 0
            RxBus.post(PayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, desc, uiPosition))
        }
        // The screen finishes even for responses that are not payments.
        finish()
    }
}
