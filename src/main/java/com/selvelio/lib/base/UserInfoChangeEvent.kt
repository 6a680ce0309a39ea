package com.selvelio.lib.base

// RxBus 事件：用户资料变化 | User info changed
class UserInfoChangeEvent
