/*
 * Starts WeChat login: after the install check and app registration, it sends a SendAuth request
 * for the snsapi_userinfo scope.
 */
package com.selvelio.txg.utils

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R

object ThirdLoginUtils {

    /**
     * 登录微信
     */
    fun wxLogin(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.wechat_not_install))
            return
        }

        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // WeChat echoes state back in its auth response.
        req.state = "auth"
        api.sendReq(req)
    }
}
