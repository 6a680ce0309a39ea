package com.selvelio.lib.base

// RxBus 事件：登录状态 | Login status; tokenInvalid asks the user to log in again
class LoginStatusEvent(val tokenInvalid: Boolean)
