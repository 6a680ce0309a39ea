package com.selvelio.txg.module.home.adapter

import com.selvelio.txg.module.home.entity.CateSortUIEntity

/**
 * A single-method listener that receives the chosen sort option as a CateSortUIEntity.
 */
interface SortCallback {
    fun sort(sort: CateSortUIEntity)
}
