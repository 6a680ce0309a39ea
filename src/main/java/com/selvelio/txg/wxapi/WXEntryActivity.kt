/*
 * Passes WeChat's login answer to RxBus as a ThirdLoginEvent, then closes the screen.
 */
package com.selvelio.txg.wxapi

import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.utils.ThirdLoginEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 微信登录回调：授权结果作为 ThirdLoginEvent 发到 RxBus（LoginViewModel、MineViewModel、BalanceViewModel 等待它）后关闭
 */
class WXEntryActivity : WXCallbackActivity() {

    override fun onResp(resp: BaseResp) {
        // Other response types post nothing, but the screen still finishes. A null code is sent as
        // an empty string.
        if (resp is SendAuth.Resp) {
            RxBus.post(ThirdLoginEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.code ?: ""))
        }
        finish()
    }
}
