package com.selvelio.lib.base

// RxBus 事件：会员状态变化 | Member status changed
class MemberStatusChangeEvent
