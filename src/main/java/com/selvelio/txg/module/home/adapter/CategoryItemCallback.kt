/*
 * Lets a screen receive the top-level category tapped in the left list.
 */
package com.selvelio.txg.module.home.adapter

import com.selvelio.txg.module.home.entity.CategoryTopEntity

interface CategoryItemCallback {
    fun leftClick(item: CategoryTopEntity)
}
