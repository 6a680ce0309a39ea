/*
 * Send-code response; restart is declared in the class body, so equals, copy and toString ignore
 * it.
 */
package com.selvelio.txg.module.login.entity

import com.selvelio.lib.http.BaseResponse

data class SendCodeResponse(val data: SendCodeEntity) : BaseResponse() {
    //验证码发送成功后设置的标记，供外部观察者判断
    var restart: Boolean = false
}
