package com.selvelio.txg.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selvelio.lib.config.WX_APP_ID
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.utils.ThirdLoginEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录回调：授权结果作为 ThirdLoginEvent 发到 RxBus（LoginViewModel、MineViewModel、BalanceViewModel 等待它）后关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            RxBus.post(ThirdLoginEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.code ?: ""))
        }
        finish()
    }
}
