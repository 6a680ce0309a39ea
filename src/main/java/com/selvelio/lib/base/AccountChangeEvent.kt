package com.selvelio.lib.base

// RxBus 事件：账号变化（登录、切换） | Account changed (login)
class AccountChangeEvent
