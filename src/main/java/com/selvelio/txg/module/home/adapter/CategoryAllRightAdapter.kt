/*
 * Renders a two-level category tree. Nodes that are CategoryThirdEntity get TYPE_THIRD, and every
 * other node gets TYPE_SECOND. SecondCateProvider is registered as full-span, and
 * ThirdCateProvider is registered as a normal provider.
 */
package com.selvelio.txg.module.home.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.txg.module.home.entity.CategoryThirdEntity

class CategoryAllRightAdapter : BaseNodeAdapter() {

    companion object {
        val TYPE_SECOND = 0 // header
        var TYPE_THIRD = 1 // children
            private set
    }

    init {
        addFullSpanNodeProvider(SecondCateProvider())
        addNodeProvider(ThirdCateProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return if (data[position] is CategoryThirdEntity) TYPE_THIRD else TYPE_SECOND
    }
}
