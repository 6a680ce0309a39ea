package com.selvelio.lib.base

// RxBus 事件：购物车变化 | Cart changed
class CartChangeEvent
