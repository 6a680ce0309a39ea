package com.selvelio.lib.http

import com.selvelio.lib.R
import com.selvelio.lib.base.BaseApplication

interface HttpResponseStatus {

    // 请求状态 | Request status
    var status: Status
    // 错误对象 | Error object
    var exception: Throwable?
    // 异常提示 | Exception prompt
    val statusTip: String get() = when (status) {
        Status.START -> BaseApplication.INSTANCE.resources.getString(R.string.tip_start)
        Status.SUCCESS -> BaseApplication.INSTANCE.resources.getString(R.string.tip_success)
        // A failure with no exception or message shows an empty tip.
        Status.FAILURE -> exception?.message?:""
    }

    // 请求状态类型 | Request status type
    enum class Status { START, SUCCESS, FAILURE }
}
