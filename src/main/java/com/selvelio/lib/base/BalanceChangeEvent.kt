package com.selvelio.lib.base

// RxBus 事件：余额变化 | Balance changed
class BalanceChangeEvent
