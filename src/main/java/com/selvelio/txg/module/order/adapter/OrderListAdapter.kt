/*
 * Binds each order into a shop card with a status label, action buttons, a shop avatar and a
 * nested list of goods. The constructor type selects the status rules: 0 uses the regular order
 * rules, and any other value uses the group rules and hides the count and total labels. Each row
 * holder owns one goods adapter, and each bind pushes that order's goods into it. Taps on goods
 * come back as a child click on the nested list, so the host handles every action through the
 * item-child-click callback.
 */
package com.selvelio.txg.module.order.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.OrderListEntity
import com.selvelio.txg.utils.ImageUtils

class OrderListAdapter(type: Int = 0) :
        BaseQuickAdapter<OrderListEntity, OrderListViewHolder>(R.layout.item_order_list_shop), LoadMoreModule {

    /**
     * This is read on every bind, so a change affects only rows bound afterwards.
     */
    var mType = type

    init {
        // Registering these ids makes the base adapter attach click listeners to them, and it
        // reports taps through the child-click callback.
        addChildClickViewIds(R.id.tvOrderListShopName, R.id.tvOrderListFreeGet, R.id.tvOrderListPay, R.id.tvOrderListFree,
                R.id.tvOrderListConfirm, R.id.tvOrderListRefund, R.id.tvOrderListDelete, R.id.rvOrderListGoods,
                R.id.tvOrderListGroupFree, R.id.tvOrderListCancel, R.id.ivOrderListShop, R.id.tvOrderListDetail)
    }

    override fun onItemViewHolderCreated(viewHolder: OrderListViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvOrderListGoods).run {
            layoutManager = LinearLayoutManager(context)
            adapter = viewHolder.goodsAdapter
            // A goods tap is forwarded as a click on the nested RecyclerView, whose id is
            // registered above. The host sees it as a child click on the order row, not on a goods
            // item.
            viewHolder.goodsAdapter.setOnItemClickListener { _, _, _ ->
                viewHolder.getView<View>(R.id.rvOrderListGoods).performClick()
            }
        }
    }

    override fun convert(helper: OrderListViewHolder, item: OrderListEntity) {
        val shopEntity = item.shops
        val shopName = shopEntity?.shopName ?: context.getString(R.string.sell_owner)
        helper.setText(R.id.tvOrderListShopName, shopName)
                .setText(R.id.tvOrderListStatus,if (mType == 0) getStatusStr(item.orderStatus, item.payStatus, item.shippingStatus, helper)
                else getGroupStatusStr(item.orderStatus, item.payStatus, item.shippingStatus,item.status?:0,helper))
                .setGone(R.id.tvOrderListGoodsCount,mType!=0)
                .setGone(R.id.tvOrderListGoodsPrice,mType!=0)
                .setText(R.id.tvOrderListGoodsCount, "共${item.totalNumber}件，合计")
                .setText(R.id.tvOrderListGoodsPrice, SpannedString(SpannableStringBuilder().apply {
                    // Arguments are evaluated left to right, so the span starts at the length
                    // before appending (0 on this fresh builder) and ends at the length after. A
                    // total of 12.50 gives ￥12.50, all 6 characters bold. A null total appends
                    // "0.0".
                    this.setSpan(StyleSpan(Typeface.BOLD), this.length, this.append("￥").append(item.totalAmount
                            ?: "0.0").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
                .getView<ImageView>(R.id.ivOrderListShop).apply {
                    ImageUtils.loadCircleImage(this@OrderListAdapter.context, this, item.shops?.shopImg ?: "")
                }
        // The goods adapter keeps its default type 0 unless this adapter's type is non-zero.
        if (mType!=0)
            helper.goodsAdapter.mType=mType
        helper.goodsAdapter.setNewData(item.goods)

    }

    /**
     * Parses the three strings (String.toInt throws NumberFormatException on non-numeric text),
     * sets button visibility as a side effect and returns the label. The when takes the first flag
     * that matches. Order 1, pay 1, shipping 0 gives the not-delivered label with the detail and
     * refund buttons shown. Order 1, pay 1, shipping 1 matches no flag and gives the unknown
     * label.
     */
    private fun getStatusStr(orderStatusStr: String, payStatusStr: String, shippingStatusStr: String, viewHolder: BaseViewHolder) =
            orderStatusStr.toInt().let { orderStatus ->
                val payStatus = payStatusStr.toInt()
                val shippingStatus = shippingStatusStr.toInt()
                val isOrderClose = orderStatus == 6 || orderStatus == 3
                val isWaitPay = orderStatus < 2 && payStatus == 0
                val isWaitSend = payStatus == 1 && shippingStatus == 0 && orderStatus < 2
                val isWaitConfirm = orderStatus == 5
                val isComplete = orderStatus == 2
                val isRefund = orderStatus == 4
                viewHolder.setGone(R.id.tvOrderListCancel, !isOrderClose)
                        .setGone(R.id.tvOrderListPay, !isWaitPay)
                        .setGone(R.id.tvOrderListFreeGet, !isWaitPay)
                        .setGone(R.id.tvOrderListConfirm, !isWaitConfirm)
                        .setGone(R.id.tvOrderListDetail, !isWaitConfirm && !isComplete && !isRefund && !isWaitSend)
                        .setGone(R.id.tvOrderListRefund, isOrderClose || isWaitPay || isWaitConfirm)
                // This runs after the chain, so completed and refunded orders lose the refund
                // button that the line above left visible.
                if (isComplete || isRefund) viewHolder.setGone(R.id.tvOrderListRefund, true)
                viewHolder.setTextColorRes(R.id.tvOrderListRefund, if (isComplete) R.color.colorGradientMain else R.color.colorWhite)
                viewHolder.setBackgroundResource(R.id.tvOrderListRefund, if (isComplete) R.drawable.bg_order_list_orange else R.drawable.selector_btn_color_main_round)
                // Regular orders never show the delete button.
                viewHolder.setGone(R.id.tvOrderListDelete, true)
                when {
                    isOrderClose -> context.getString(R.string.order_status_cancel)
                    isWaitPay -> context.getString(R.string.order_non_payment)
                    isWaitSend -> context.getString(R.string.non_delivery)
                    isWaitConfirm -> context.getString(R.string.non_receive)
                    isRefund || isComplete -> context.getString(R.string.order_complete)
                    else -> context.getString(R.string.order_status_unknown)
                }
            }

    /**
     * The item status arrives as 0 when null. The chained calls set a baseline for every button,
     * then the when branches re-show specific ones, so the baseline must run first. Branch order
     * matters: status 30 wins over everything, and an unpaid order with status 10 gets the unpaid
     * label rather than the in-progress one.
     */
    private fun getGroupStatusStr(orderStatusStr: String, payStatusStr: String, shippingStatusStr: String,status:Int, viewHolder: BaseViewHolder) =
            orderStatusStr.toInt().let { orderStatus ->
                val payStatus = payStatusStr.toInt()
                val shippingStatus = shippingStatusStr.toInt()
                val isOrderClose = orderStatus == 3
                val isWaitPay = orderStatus < 2 && payStatus == 0
                val isWaitSend = payStatus == 1 && shippingStatus == 0 && orderStatus < 2
                // Order 1, pay 1, shipping 1 shows the confirm and free buttons. Pay status 3
                // excludes a row from this state.
                val isWaitConfirm = orderStatus < 2 && shippingStatus == 1&&payStatus!=3
                val isComplete = orderStatus == 2
                val isRefund = orderStatus == 4
               viewHolder.setGone(R.id.tvOrderListPay, true)
                        .setGone(R.id.tvOrderListFreeGet, true)
                        .setGone(R.id.tvOrderListRefund, true)
                        .setGone(R.id.tvOrderListConfirm, !isWaitConfirm)
                        .setGone(R.id.tvOrderListFree, !isWaitConfirm)
                        .setGone(R.id.tvOrderListDelete, !isComplete)
                        .setGone(R.id.tvOrderListCancel, !isOrderClose)
                        .setGone(R.id.tvOrderListGroupFree,true)
                when {
                    status==30->{
                        viewHolder.setGone(R.id.tvOrderListCancel, false)
                        context.getString(R.string.group_fail)
                    }
                    isWaitPay -> {
                        viewHolder.setGone(R.id.tvOrderListPay, false)
                        viewHolder.setGone(R.id.tvOrderListFreeGet, false)
                        context.getString(R.string.order_non_payment)
                    }
                    status==10->{
                        viewHolder.setGone(R.id.tvOrderListGroupFree,false)
                        context.getString(R.string.group_ing)
                    }
                    // The remaining group states share one success label and differ only in
                    // buttons; waiting-to-send, for example, re-shows the refund button.
                    isOrderClose -> {
                        viewHolder.setGone(R.id.tvOrderListCancel, false)
                        context.getString(R.string.group_success)
                    }
                    isWaitSend -> {
                        viewHolder.setGone(R.id.tvOrderListRefund, false)
                        context.getString(R.string.group_success)
                    }
                    isWaitConfirm -> context.getString(R.string.group_success)
                    isRefund || isComplete -> context.getString(R.string.group_success)
                    else -> context.getString(R.string.order_status_unknown)
                }
            }

}
