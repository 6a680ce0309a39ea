/*
 * Drives the refund flow for an order: it loads the goods to refund, submits a refund with
 * pictures, reads and undoes a refund, and lists and submits delivery info. Each public request
 * reads its ids from the shared entity and picks the plain or group endpoint of OrderManager
 * according to isGroup. It passes the result through a listener into that request's own LiveData.
 * Submitting is a chain: pictures upload one at a time through uploadPicture, and each success
 * starts the next upload. Only after the chain ends does submitRefund send the form, with the
 * picture URLs joined. Every request handle is added to dispose.
 */
package com.selvelio.txg.module.order.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.UploadResponse
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.order.entity.DeliveryEntity
import com.selvelio.txg.module.order.entity.DeliveryResponse
import com.selvelio.txg.module.order.entity.RefundDetailResponse
import com.selvelio.txg.module.order.entity.RefundGoodsResponse
import com.selvelio.txg.module.order.model.OrderManager

class RefundViewModel(application: Application) : BaseViewModel(application) {

    private val orderManager = OrderManager()
    //申请退款商品详情
    val refundGoodsLiveData = MutableLiveData<HttpResponse<RefundGoodsResponse>>()
    //提交申请
    val refundSubmitLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //退款详情
    val refundDetailLiveData = MutableLiveData<HttpResponse<RefundDetailResponse>>()
    //撤销退款
    val refundUndoLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //物流列表
    val deliveryListLiveData = MutableLiveData<HttpResponse<DeliveryResponse>>()
    //提交物流填写
    val submitDeliveryListLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //UI实体
    val entity = RefundUIEntity()
    /**
     * The courier picked on screen; submitDelivery sends its code, or an empty string while this
     * is null.
     */
    var deliveryEntity: DeliveryEntity? = null

    //查询申请退款商品详情
    fun refundGoods(token: String, isGroup: Boolean = false) {
        val listener = ViewModelSubscribeListener(refundGoodsLiveData)
        // The orderId and goodsId values are read from entity at call time, so the screen must
        // fill entity before calling.
        val dispose = if (!isGroup) orderManager.refundGoods(token, entity.orderId, entity.goodsId, listener)
        else orderManager.groupRefundGoods(token, entity.orderId, entity.goodsId, listener)
        // Registering the request with this.dispose ties it to this ViewModel's disposables.
        this.dispose.add(dispose)
    }

    //提交申请退款
    fun refundSubmit(token: String, images: List<FindPictureEntity>, isGroup: Boolean = false) {
        //循环一张一张上传图片
        uploadPicture(images, 0, token, isGroup)
    }

    //查询退款详情
    fun refundDetail(token: String, isGroup: Boolean = false) {
        val listener = ViewModelSubscribeListener(refundDetailLiveData)
        // Only the non-group endpoint gets entity.refundId; the group one is keyed by the order
        // and goods ids alone.
        val dispose = if (!isGroup) orderManager.refundDetail(token, entity.refundId, entity.orderId, entity.goodsId, listener)
        else orderManager.groupRefundDetail(token, entity.orderId, entity.goodsId, listener)
        this.dispose.add(dispose)
    }

    //退款撤销
    fun refundUndo(token: String, isGroup: Boolean = false) {
        val listener = ViewModelSubscribeListener(refundUndoLiveData)
        val dispose = if (!isGroup) orderManager.refundUndo(token, entity.orderId, entity.goodsId, listener)
        else orderManager.groupRefundUndo(token, entity.orderId, entity.goodsId, listener)
        this.dispose.add(dispose)
    }

    //获取物流列表
    fun deliveryList() {
        val listener = ViewModelSubscribeListener(deliveryListLiveData)
        // Unlike the other requests, this takes no token and no entity fields, and it has no group
        // variant.
        val dispose = orderManager.deliveryList(listener)
        this.dispose.add(dispose)
    }

    //提交物流填写
    fun submitDelivery(token: String, shippingNo: String, isGroup: Boolean = false) {
        val listener = ViewModelSubscribeListener(submitDeliveryListLiveData)
        val dispose = if (!isGroup) {
            // Both branches send the same values, so they differ only in the endpoint.
            orderManager.submitDelivery(token, entity.orderId, entity.goodsId, deliveryEntity?.code ?: "", shippingNo, listener)
        } else {
            orderManager.groupSubmitDelivery(token, entity.orderId, entity.goodsId, deliveryEntity?.code ?: "", shippingNo, listener)
        }
        this.dispose.add(dispose)
    }

    /**
     * 上传图片
     * @param images 图片列表
     * @param index 当前上传第几张图片
     */
    fun uploadPicture(images: List<FindPictureEntity>, index: Int, token: String, isGroup: Boolean = false) {
        // Ends the chain when there is nothing more to upload: the list is empty, the index is
        // past the last element, or the current image has no file path. For example, with two
        // images the call with index 2 lands here.
        if (images.isNullOrEmpty() || index > images.lastIndex || images[index].pictureFilePath.isNullOrBlank()) {
            // Joins the uploadUrl of each item with itemType 1 into a comma list and drops the
            // trailing comma: URLs a and b give "a,b", and no such items give "".
            val builder = StringBuilder()
            images.forEach {
                if (it.itemType == 1) {
                    builder.append(it.uploadUrl).append(",")
                }
            }
            entity.images = if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.lastIndex).toString()
            } else ""
            // The form is sent only at this point, so entity.images already holds every URL
            // uploaded in this chain.
            submitRefund(token, isGroup)
            return
        }

        val listener = object : SubscribeListener<UploadResponse> {
            override fun onStart() {
                // START is posted to refundSubmitLiveData at the start of each upload, so the
                // submit observer sees loading from the first picture on.
                refundSubmitLiveData.postValue(HttpResponse<BaseResponse>().apply {
                    status = HttpResponseStatus.Status.START
                })
            }


            override fun onSuccess(resp: UploadResponse) {
                // The URL is stored on the image itself so the join at the end of the chain can
                // read it; the next call moves on with index + 1.
                images[index].uploadUrl = resp.data?.url
                uploadPicture(images, index + 1, token, isGroup)
            }

            override fun onFailure(throwable: Throwable) {
                throwable.printStackTrace()
                // A failed upload posts FAILURE and does not recurse, so the chain stops here and
                // submitRefund is never called.
                refundSubmitLiveData.postValue(HttpResponse<BaseResponse>().apply {
                    status = HttpResponseStatus.Status.FAILURE
                    exception = ResponseSubscribeListener.handleThrowable(throwable)
                })
            }
        }
        // The guard above ensures this path is neither null nor blank, so the !! holds.
        val dispose = orderManager.uploadPicture(images[index].pictureFilePath!!, listener)
        this.dispose.add(dispose)
    }

    //提交申请退款（内部使用）
    private fun submitRefund(token: String, isGroup: Boolean = false) {
        val listener = ViewModelSubscribeListener(refundSubmitLiveData)
        // A null reason, desc or images value goes out as an empty string; both endpoints take the
        // same arguments in the same order.
        val dispose = if (!isGroup) orderManager.refundSubmit(
            token,
            entity.orderId,
            entity.goodsId,
            entity.type,
            entity.goodsStatus,
            entity.reason ?: "",
            entity.desc ?: "",
            entity.images ?: "",
            listener
        ) else orderManager.groupRefundSubmit(
            token, entity.orderId,
            entity.goodsId,
            entity.type,
            entity.goodsStatus,
            entity.reason ?: "",
            entity.desc ?: "",
            entity.images ?: "",
            listener
        )
        this.dispose.add(dispose)
    }
}
