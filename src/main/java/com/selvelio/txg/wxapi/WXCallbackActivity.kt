package com.selvelio.txg.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selvelio.lib.config.WX_APP_ID
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页共用部分 | What WeChat's callback screens share: the intent, first or new, goes to the SDK,
 * which answers through onResp.
 */
abstract class WXCallbackActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with WX_APP_ID from the lib config; both callback screens share it.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    override fun onReq(req: BaseReq) {}
}
