/*
 * Binds each GroupProduct to an item_group_list row in a list that can page in more items through
 * LoadMoreModule. convert fills in the name, the new tag, the group size, the action label and the
 * price. It then shows either an earnings label or a struck-through market price, depending on
 * membership and share_earn, and finally loads the rounded image.
 */
package com.selvelio.txg.module.group.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.group.entity.GroupProduct
import com.selvelio.txg.utils.ImageUtils

/**
 * mType is only read when a row is bound, and it only picks the action label, so changing it
 * affects rows bound afterwards.
 */
class GroupListAdapter @JvmOverloads constructor(var mType: Int = TYPE_GROUP) :
    BaseQuickAdapter<GroupProduct, BaseViewHolder>(
        R.layout.item_group_list
    ), LoadMoreModule {

    companion object {
        val TYPE_GROUP = 1
    }

    override fun convert(helper: BaseViewHolder, item: GroupProduct) {
        // The price uses group_price when it is not null and falls back to price otherwise; for
        // example, group_price "9.9" shows "￥9.9/".
        helper.setText(R.id.tvCateProductName, item.goods_name)
            .setVisible(R.id.tvCateProductTag, item.is_new)
            .setVisible(R.id.tvGroupProductNum, item.people != null)
            .setText(R.id.tvGroupProductNum, "${item.people}人拼")
            .setText(R.id.tvCateProductTagSecond, if (mType == TYPE_GROUP) "立即开团" else "立即抢购")
            .setText(
                R.id.tvCateProductPrice,
                "￥${if (item.group_price != null) item.group_price else item.price}/"
            )

        val ivCateProduct = helper.getView<ImageView>(R.id.ivCateProduct)
        val tvCateProductMarketPrice = helper.getView<TextView>(R.id.tvCateProductMarketPrice)
        // The earnings branch needs a member account and a share_earn that is neither empty nor
        // "0"; for example, "1.5" shows "赚1.5" in the primary colour.
        if (AccountManager.isMember() && item.share_earn.isNotEmpty() && item.share_earn != "0") {
            tvCateProductMarketPrice.setTextColor(
                ContextCompat.getColor(
                    tvCateProductMarketPrice.context,
                    R.color.colorPrimary
                )
            )
            // Assigning flags replaces every paint flag, which clears a strike-through left on a
            // recycled row by the other branch.
            tvCateProductMarketPrice.paint.flags = Paint.ANTI_ALIAS_FLAG
            tvCateProductMarketPrice.text = "赚${item.share_earn}"
        } else {
            tvCateProductMarketPrice.setTextColor(
                ContextCompat.getColor(
                    tvCateProductMarketPrice.context,
                    R.color.colorLightText
                )
            )
            // This assignment also replaces all flags and drops anti-aliasing, so the next line
            // turns it back on.
            tvCateProductMarketPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvCateProductMarketPrice.paint.isAntiAlias = true
            tvCateProductMarketPrice.text = "￥${item.market_price}"
        }
        ImageUtils.loadRoundCornerImage(context, ivCateProduct, item.image)
    }
}
