package com.selvelio.txg.module.order.ui

/**
 * @package   com.selvelio.txg.module.order.ui
 * @description OrderListRefreshEvent
 */
class OrderListRefreshEvent(val refreshType:List<Type>)
