package com.selvelio.lib.base

// RxBus 事件：退出登录 | Logged out
class LogoutEvent
