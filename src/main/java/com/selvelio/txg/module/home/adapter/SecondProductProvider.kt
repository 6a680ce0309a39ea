/*
 * Binds SellEntity nodes into product cells with title, price, thumbnail and a new-item tag, and
 * opens ProductDetailActivity with the tapped product's id. The lower text line changes with
 * account state: members with earnings see the share earnings, everyone else sees the market price
 * struck through. Nodes of other types are ignored in both binding and clicks.
 */
package com.selvelio.txg.module.home.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.SellEntity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.utils.ImageUtils

class SecondProductProvider : BaseNodeProvider() {

    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_home_goods

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is SellEntity) {
            // The tag shows only when isNew equals the string 1; TextUtils.equals returns false
            // rather than throwing when given null.
            helper.setText(R.id.tvGoodsTitle, data.goodName)
                .setText(R.id.tvGoodsPrice, SpanUtil.setMoneySymbol(data.price, true))
                .setVisible(R.id.tvGoodsTag, TextUtils.equals(data.isNew, "1"))
            val thumbIv = helper.getView<ImageView>(R.id.ivGoodsThumb)
            ImageUtils.loadImage(context, thumbIv, data.image)

            val shardTv = helper.getView<TextView>(R.id.tvSellSpread)
            if (AccountManager.isMember() && data.shareEarn.isNotEmpty() && data.shareEarn != "0") {
                shardTv.setTextColor(ContextCompat.getColor(shardTv.context, R.color.colorMain))
                // Setting flags to anti-alias alone also clears a strike-through left on a
                // recycled holder by the else branch.
                shardTv.paint.flags = Paint.ANTI_ALIAS_FLAG
                shardTv.text = SpanUtil.setPrefixMoneyStr(money = data.shareEarn)
            } else {
                shardTv.setTextColor(ContextCompat.getColor(shardTv.context, R.color.colorLightText))
                shardTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // Added after the flags assignment, which replaces every bit, so the
                // struck-through text is still smoothed.
                shardTv.paint.isAntiAlias = true
                shardTv.text = SpanUtil.setMoneySymbol(data.marketPrice)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (data is SellEntity) {
            ProductDetailActivity.normalProduct(context, data.id)
        }
    }
}
