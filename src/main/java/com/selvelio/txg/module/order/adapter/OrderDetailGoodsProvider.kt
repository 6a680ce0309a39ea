/*
 * Renders each order goods row with its image, name, price, quantity and a refund button. The
 * button's label comes from getRefundStatus, and whether it appears at all comes from
 * showRefundButton. The button is registered in init as a child-click view, so a tap on it reaches
 * onChildClick, which hands the entity to the onRefund callback that OrderDetailAdapter passes in.
 */
package com.selvelio.txg.module.order.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil.setMoneySymbol
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderListGoodsEntity
import com.selvelio.txg.utils.ImageUtils

class OrderDetailGoodsProvider(private val onRefund: (OrderListGoodsEntity) -> Unit) : BaseNodeProvider() {
    override val itemViewType: Int
        get() = OrderDetailAdapter.TYPE_GOODS

    override val layoutId: Int
        get() = R.layout.item_order_goods_2

    private var padding = ScreenUtil.dip(BaseApplication.INSTANCE, 20)

    init {
        // Without this registration, taps on the refund button would not reach onChildClick.
        addChildClickViewIds(R.id.tvOrderGoodsRefund)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? OrderListGoodsEntity)?.let {
            helper.setText(R.id.tvOrderGoodsName, it.goodsName)
                .setText(R.id.tvOrderGoodsPrice, setMoneySymbol(it.goodsPrice))
                .setText(R.id.tvOrderGoodsNum, "x${it.goodsNum}")
                .setText(R.id.tvOrderGoodsRefund, getRefundStatus(it.refundStatus))
                .setGone(R.id.tvOrderGoodsRefund, !it.showRefundButton)
                .apply {
                    ImageUtils.loadRoundCornerImage(context, getView(R.id.ivOrderGoodsImg), it.image)
                }
        }
    }

    /**
     * Picks the button label from the status code: 1 gives refund_status_ing and 4 gives
     * refund_status_back. Zero, negatives and any code above 4 fall through to the plain
     * order_refund label.
     */
    private fun getRefundStatus(refundStatus: Int): String {
        return when(refundStatus) {
            1 -> BaseApplication.INSTANCE.getString(R.string.refund_status_ing)
            2 -> BaseApplication.INSTANCE.getString(R.string.refund_status_done)
            3 -> BaseApplication.INSTANCE.getString(R.string.refund_status_fail)
            4 -> BaseApplication.INSTANCE.getString(R.string.refund_status_back)
            else -> BaseApplication.INSTANCE.getString(R.string.order_refund)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        (data as? OrderListGoodsEntity)?.let {
        }
    }

    /**
     * Only the refund button's id is acted on, and a node that is not an OrderListGoodsEntity is
     * ignored.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.tvOrderGoodsRefund -> {
                (data as? OrderListGoodsEntity)?.let {
                    onRefund.invoke(it)
                }
            }
        }
    }
}
