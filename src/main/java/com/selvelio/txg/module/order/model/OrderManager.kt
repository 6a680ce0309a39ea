/*
 * Exposes the order, group-buy, address, after-sales, delivery and review requests as one method
 * each. Every method follows the same path: its arguments go, mostly unchanged, into the matching
 * apiService call; the caller's listener is wrapped in a ResponseSubscribeListener; both are
 * handed to the inherited subscribe, whose Disposable is returned. Most operations come in pairs:
 * a plain one and a group variant that calls a separate endpoint with the same or a longer
 * argument list. The class declares no fields of its own, and no method depends on an earlier call
 * having been made.
 */
package com.selvelio.txg.module.order.model

import com.selvelio.lib.http.BaseManager
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.txg.module.order.entity.AddressDetailEntity
import com.selvelio.txg.module.order.entity.AddressDetailResponse
import com.selvelio.txg.module.order.entity.AddressListResponse
import com.selvelio.txg.module.order.entity.DeliveryResponse
import com.selvelio.txg.module.order.entity.OrderCancelResponse
import com.selvelio.txg.module.order.entity.OrderDetailResponse
import com.selvelio.txg.module.order.entity.OrderListResponse
import com.selvelio.txg.module.order.entity.OrderPayResponse
import com.selvelio.txg.module.order.entity.OrderShippingResponse
import com.selvelio.txg.module.order.entity.OrderSubmitDetailResponse
import com.selvelio.txg.module.order.entity.OrderSubmitGroupResponse
import com.selvelio.txg.module.order.entity.OrderSubmitResponse
import com.selvelio.txg.module.order.entity.ReceiveOrderResponse
import com.selvelio.txg.module.order.entity.RefundDetailResponse
import com.selvelio.txg.module.order.entity.RefundGoodsResponse
import io.reactivex.disposables.Disposable

/**
 * Binds BaseManager to OrderApi by passing its Java class to the parent constructor. apiService,
 * used by every method below, comes from that parent.
 */
class OrderManager : BaseManager<OrderApi>(OrderApi::class.java) {

    //立即购买提交页面
    fun buyNow(
        token: String,
        goodsId: Int,
        number: Int,
        shopId: Int,
        listener: SubscribeListener<OrderSubmitDetailResponse>
    ): Disposable {
        // The returned Disposable is the caller's handle on the request. Disposing it, for example
        // when a screen closes, stops further delivery to the wrapped listener.
        return subscribe(apiService.buyNow(token, goodsId, number, shopId),
            ResponseSubscribeListener(listener))
    }

    //拼团立即购买提交页面
    fun groupBuyNow(
        token: String,
        goodsId: Int,
        number: Int,
        specId: Int,
        group_id: Int = 0,
        type: Int = 1,
        shareId: Int = 0,
        listener: SubscribeListener<OrderSubmitGroupResponse>
    ): Disposable {
        // group_id, type and shareId default to 0, 1 and 0, but listener follows them without a
        // default. A caller who leaves them out must pass listener by name: groupBuyNow(t, 5, 1,
        // 9, listener = l) sends (t, 5, 1, 9, 0, 1, 0).
        return subscribe(apiService.groupBuyNow(token, goodsId, number, specId, group_id, type, shareId),
            ResponseSubscribeListener(listener))
    }

    //地址列表
    fun addressList(
        token: String,
        listener: SubscribeListener<AddressListResponse>
    ): Disposable {
        // Needs only the token. The result arrives through the wrapped listener as an
        // AddressListResponse.
        return subscribe(apiService.addressList(token),
            ResponseSubscribeListener(listener))
    }

    //地址详情
    fun addressDetail(
        token: String,
        id: Int,
        listener: SubscribeListener<AddressDetailResponse>
    ): Disposable {
        // id here is an Int, while deleteAddress takes a Long, so an id moved between the two
        // calls has to be converted.
        return subscribe(apiService.addressDetail(token, id),
            ResponseSubscribeListener(listener))
    }

    //添加地址
    fun addAddress(
        token: String,
        address: AddressDetailEntity,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // The entity is flattened into separate fields in this order, and isDefault becomes a
        // number: true is sent as 1 and false as 0. address.id is sent too, so whatever id the
        // entity carries goes with the request.
        return subscribe(apiService.addAddress(token, address.id, address.consignee,
            address.gender, address.mobile, address.province, address.city,
            address.district, address.address, if (address.isDefault) 1 else 0),
            ResponseSubscribeListener(listener))
    }

    //提交订单
    fun submitOrder(
        map: Map<String, String>,
        listener: SubscribeListener<OrderSubmitResponse>
    ): Disposable {
        // Unlike most methods here, no token parameter is added. The map is passed on as given,
        // and nothing is put into it by this method.
        return subscribe(apiService.submit(map),
            ResponseSubscribeListener(listener))
    }

    //提交拼团订单
    fun submitGroupOrder(
        token: String,
        type: Int,
        goodsId: Int? = 0,
        number: Int,
        specId: String,
        group_id: Int,
        addressId: Int,
        couponId: Int,
        user_note: String,
        shareId: Int,
        listener: SubscribeListener<OrderSubmitResponse>
    ): Disposable {
        // goodsId is an Int? defaulting to 0, but number after it has no default, so that default
        // only applies through named arguments. An explicit null is forwarded as null. specId is a
        // String here, while groupBuyNow takes it as an Int.
        return subscribe(apiService.groupSubmit(
            token,
            type, goodsId, number, specId, group_id, addressId,
            couponId, user_note, shareId
        ),
            ResponseSubscribeListener(listener))
    }

    //支付订单
    fun payOrder(
        map: Map<String, String>,
        listener: SubscribeListener<OrderPayResponse>
    ): Disposable {
        // As with submitOrder, the caller builds the whole map, and this method only routes it and
        // the listener.
        return subscribe(apiService.payOrder(map),
            ResponseSubscribeListener(listener))
    }

    //支付拼团订单
    fun groupPayOrder(
        token: String,
        orderId: Long,
        orderSignNumber: String,
        payType: String,
        listener: SubscribeListener<OrderPayResponse>
    ): Disposable {
        // The group variant takes explicit fields instead of a map: token, the Long orderId,
        // orderSignNumber and payType, in that order.
        return subscribe(apiService.groupPayOrder(token, orderId, orderSignNumber, payType),
            ResponseSubscribeListener(listener))
    }

    //购物车立即购买 提交页面
    fun cartBuy(
        cartIds: MutableList<String>,
        addressId: Int,
        shopId: String,
        listener: SubscribeListener<OrderSubmitDetailResponse>
    ): Disposable {
        // cartIds is sent as the list itself, and shopId as a String, unlike the Int shopId of
        // buyNow. No token parameter is passed.
        return subscribe(apiService.cartBuy(cartIds, shopId),
            ResponseSubscribeListener(listener))
    }

    //订单列表
    fun orderList(
        token: String,
        page: Int,
        rows: Int,
        type: String,
        listener: SubscribeListener<OrderListResponse>
    ): Disposable {
        // page, rows and type are passed through unchanged in that order. Nothing is checked here,
        // so a zero or negative page reaches the request as it is.
        return subscribe(apiService.orderList(token, page, rows, type),
            ResponseSubscribeListener(listener))
    }

    //拼团订单列表
    fun groupOrderList(
        token: String,
        page: Int,
        rows: Int,
        type: String,
        listener: SubscribeListener<OrderListResponse>
    ): Disposable {
        // Returns the same OrderListResponse type as orderList, and takes the same argument order;
        // only the endpoint differs.
        return subscribe(apiService.groupOrderList(token, page, rows, type),
            ResponseSubscribeListener(listener))
    }

    //订单取消
    fun orderCancel(
        token: String,
        orderId: Long,
        listener: SubscribeListener<OrderCancelResponse>
    ): Disposable {
        // Order ids are Longs in every order call here, unlike the Int goods and address ids used
        // in the buy and submit calls.
        return subscribe(apiService.orderCancel(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //拼团订单取消
    fun groupOrderCancel(
        token: String,
        orderId: Long,
        listener: SubscribeListener<OrderCancelResponse>
    ): Disposable {
        // Mirrors orderCancel with the same token and orderId but calls the group endpoint.
        return subscribe(apiService.groupOrderCancel(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //订单详情
    fun orderDetail(
        token: String,
        orderId: Long,
        listener: SubscribeListener<OrderDetailResponse>
    ): Disposable {
        // Both this and groupOrderDetail deliver an OrderDetailResponse, so the result type does
        // not show which endpoint answered.
        return subscribe(apiService.orderDetail(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //拼团订单详情
    fun groupOrderDetail(
        token: String,
        orderId: Long,
        listener: SubscribeListener<OrderDetailResponse>
    ): Disposable {
        return subscribe(apiService.groupOrderDetail(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //物流详情
    fun orderShippingDetail(
        token: String,
        orderId: Long,
        listener: SubscribeListener<OrderShippingResponse>
    ): Disposable {
        // Handles plain orders. groupShippingDetail below carries the same label but calls the
        // group endpoint.
        return subscribe(apiService.shippingDetail(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //物流详情
    fun groupShippingDetail(
        token: String,
        orderId: Long,
        listener: SubscribeListener<OrderShippingResponse>
    ): Disposable {
        return subscribe(apiService.groupShippingDetail(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //确认收货
    fun receiveOrder(
        token: String,
        orderId: Long,
        listener: SubscribeListener<ReceiveOrderResponse>
    ): Disposable {
        // Confirming receipt yields a ReceiveOrderResponse, the same type that deleteOrder and
        // deleteGroupOrder use.
        return subscribe(apiService.receiveOrder(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //拼团确认收货
    fun groupReceiveOrder(
        token: String,
        orderId: Long,
        listener: SubscribeListener<ReceiveOrderResponse>
    ): Disposable {
        return subscribe(apiService.groupReceiveOrder(token, orderId),
            ResponseSubscribeListener(listener))
    }


    //申请售后提交页面
    fun refundGoods(
        token: String,
        orderId: Long,
        goodsId: Long,
        listener: SubscribeListener<RefundGoodsResponse>
    ): Disposable {
        // Takes both orderId and goodsId, each a Long, whereas the buy calls take goodsId as an
        // Int.
        return subscribe(apiService.refundGoods(token, orderId, goodsId),
            ResponseSubscribeListener(listener))
    }

    //拼团申请售后提交页面
    fun groupRefundGoods(
        token: String,
        orderId: Long,
        goodsId: Long,
        listener: SubscribeListener<RefundGoodsResponse>
    ): Disposable {
        return subscribe(apiService.groupRefundGoods(token, orderId, goodsId),
            ResponseSubscribeListener(listener))
    }

    //退货退款提交
    fun refundSubmit(
        token: String,
        orderId: Long,
        l: Long,
        type: Int,
        goodsStatus: Int,
        reason: String,
        describe: String,
        images: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Eight values are passed by position in this exact order, so this parameter list must
        // stay in step with the apiService signature. l sits between orderId and type, and images
        // travels as a single String.
        return subscribe(apiService.refundSubmit(
            token, orderId, l, type, goodsStatus, reason,
            describe, images
        ),
            ResponseSubscribeListener(listener))
    }

    //拼团退货退款提交
    fun groupRefundSubmit(
        token: String,
        orderId: Long,
        l: Long,
        type: Int,
        goodsStatus: Int,
        reason: String,
        describe: String,
        images: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Same eight arguments in the same order as refundSubmit, sent to the group endpoint.
        return subscribe(apiService.groupRefundSubmit(
            token, orderId, l, type, goodsStatus, reason,
            describe, images
        ),
            ResponseSubscribeListener(listener))
    }

    //退货退款详情
    fun refundDetail(
        token: String,
        refundId: Long,
        orderId: Long,
        goodsId: Long,
        listener: SubscribeListener<RefundDetailResponse>
    ): Disposable {
        // Needs refundId as well as orderId and goodsId; the group version below takes no
        // refundId.
        return subscribe(apiService.refundDetail(token, refundId, orderId, goodsId),
            ResponseSubscribeListener(listener))
    }

    //拼团退货退款详情
    fun groupRefundDetail(
        token: String,
        orderId: Long,
        goodsId: Long,
        listener: SubscribeListener<RefundDetailResponse>
    ): Disposable {
        // Sends only token, orderId and goodsId, with no refund id.
        return subscribe(apiService.groupRefundDetail(token, orderId, goodsId),
            ResponseSubscribeListener(listener))
    }

    //申请售后撤销
    fun refundUndo(
        token: String,
        orderId: Long,
        goodsId: Long,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Undo is addressed by order id and goods id, not by a refund id.
        return subscribe(apiService.refundUndo(token, orderId, goodsId),
            ResponseSubscribeListener(listener))
    }

    //拼团退货退款撤销
    fun groupRefundUndo(
        token: String,
        orderId: Long,
        goodsId: Long,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        return subscribe(apiService.groupRefundUndo(token, orderId, goodsId),
            ResponseSubscribeListener(listener))
    }

    //物流信息列表
    fun deliveryList(
        listener: SubscribeListener<DeliveryResponse>
    ): Disposable {
        // The only method here whose sole parameter is the listener, so no token or id is sent.
        return subscribe(apiService.getDeliveryList(),
            ResponseSubscribeListener(listener))
    }

    //填写物流信息
    fun submitDelivery(
        token: String,
        orderId: Long,
        goodsId: Long,
        code: String,
        shippingNo: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // code and shippingNo are sent as given, after orderId and goodsId.
        return subscribe(apiService.submitDelivery(token, orderId, goodsId, code, shippingNo),
            ResponseSubscribeListener(listener))
    }

    //拼团填写物流信息
    fun groupSubmitDelivery(
        token: String,
        orderId: Long,
        goodsId: Long,
        code: String,
        shippingNo: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Same arguments as submitDelivery, sent to the group endpoint.
        return subscribe(apiService.groupSubmitDelivery(token, orderId, goodsId, code, shippingNo),
            ResponseSubscribeListener(listener))
    }

    //订单评论
    fun submitEvaluate(
        token: String,
        orderId: Long,
        comment: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // The plain review sends only orderId and the comment text, with no goods id, rank or
        // images.
        return subscribe(apiService.submitEvaluate(token, orderId, comment),
            ResponseSubscribeListener(listener))
    }

    //拼团订单评论
    fun groupSubmitEvaluate(
        token: String,
        orderId: Long,
        goods_id: Long,
        goods_rank: Int,
        comment: String,
        images: String,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // The group review adds goods_id, an Int goods_rank and an images String, so the two
        // review calls are not interchangeable.
        return subscribe(apiService.groupSubmitEvaluate(token, orderId, goods_id, goods_rank, comment, images),
            ResponseSubscribeListener(listener))
    }

    //删除地址
    fun deleteAddress(
        token: String,
        id: Long,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // Reports through a plain BaseResponse, like the other write calls that have no result
        // type of their own.
        return subscribe(apiService.deleteAddress(token, id),
            ResponseSubscribeListener(listener))
    }

    //删除订单
    fun deleteOrder(
        token: String,
        orderId: Long,
        listener: SubscribeListener<ReceiveOrderResponse>
    ): Disposable {
        // Deleting reuses ReceiveOrderResponse as its result type rather than BaseResponse.
        return subscribe(apiService.deleteOrder(token, orderId),
            ResponseSubscribeListener(listener))
    }

    //删除拼团订单
    fun deleteGroupOrder(
        token: String,
        orderId: Long,
        listener: SubscribeListener<ReceiveOrderResponse>
    ): Disposable {
        // Group counterpart of deleteOrder, with the same token and Long orderId.
        return subscribe(apiService.deleteGroupOrder(token, orderId),
            ResponseSubscribeListener(listener))
    }
}
