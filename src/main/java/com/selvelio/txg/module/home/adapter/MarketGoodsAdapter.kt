package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Paged goods grid of the market and top-list screens: the market goods cell with load-more.
 */
class MarketGoodsAdapter : MarketProductAdapter(), LoadMoreModule
