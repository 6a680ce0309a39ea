package com.selvelio.txg.module.group.ui

import android.content.Context
import android.content.Intent
import com.selvelio.txg.module.product.ui.ProductDetailActivity

/**
 * 促销商品列表 | The group list's screen over the promotion goods; a product opens its detail.
 */
class PromotionListActivity : GroupListActivity() {

    /**
     * Uses 0 as the adapter type rather than TYPE_GROUP.
     */
    override fun listType() = 0

    /**
     * Same paging as the group list, but over promotion goods.
     */
    override fun loadList(restart: Boolean) = viewModel.getPromotion(restart)

    /**
     * Promotion ids arrive as strings. toInt() throws on an id that is not a whole number.
     */
    override fun openProduct(id: String) = ProductDetailActivity.normalProduct(this, id.toInt())

    companion object {
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, PromotionListActivity::class.java))
        }
    }
}
