/*
 * Submits an order evaluation built from uiEntity. uploadPicture collects the pictures that have
 * no upload url yet and uploads them one at a time; each success stores the returned url and
 * starts the next. After the last picture it submits every goods' rank, text and joined urls.
 * Progress and failure across the whole chain are reported through submitEvaluateLiveData, so the
 * screen watches a single stream.
 */
package com.selvelio.txg.module.order.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.UploadResponse
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.http.ResponseSubscribeListener
import com.selvelio.lib.http.SubscribeListener
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.order.model.OrderManager

class EvaluateViewModel(application: Application) : BaseViewModel(application) {

    private val orderManager = OrderManager()
    //提交评价
    val submitEvaluateLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //UI实体
    val uiEntity = EvaluateUIEntity()

    /**
     * 上传图片后提交评价 | Uploads the chosen pictures one by one, then submits the evaluation.
     */
    fun uploadPicture(token: String, orderId: Long, isGroup: Boolean = false) {
        // Pictures that already have an uploadUrl are skipped, so a retry resumes with only the
        // missing ones. Example: of three pictures the second failed last time, so a retry uploads
        // the second and third.
        val pictures = uiEntity.products.flatMap { it.comment.imageList }
            .filter { it.itemType == FindPictureEntity.TYPE_PIC && it.uploadUrl == null }
        uploadPicture(pictures, 0, token, orderId, isGroup)
    }

    private fun uploadPicture(pictures: List<FindPictureEntity>, index: Int, token: String, orderId: Long, isGroup: Boolean) {
        // This also covers an empty list. With no pictures, index 0 is past lastIndex (-1), and
        // the evaluation is submitted straight away.
        if (index > pictures.lastIndex) {
            submitEvaluate(token, orderId, isGroup)
            return
        }
        val listener = object : SubscribeListener<UploadResponse> {
            override fun onStart() {
                // Each upload's listener posts START when that upload begins.
                submitEvaluateLiveData.postValue(HttpResponse<BaseResponse>().apply {
                    status = HttpResponseStatus.Status.START
                })
            }

            override fun onSuccess(resp: UploadResponse) {
                pictures[index].uploadUrl = resp.data?.url
                // Only a success moves on to the next index, which keeps the uploads in strict
                // sequence.
                uploadPicture(pictures, index + 1, token, orderId, isGroup)
            }

            override fun onFailure(throwable: Throwable) {
                // A failure ends the chain: no later picture is uploaded and nothing is submitted.
                submitEvaluateLiveData.postValue(HttpResponse<BaseResponse>().apply {
                    status = HttpResponseStatus.Status.FAILURE
                    exception = ResponseSubscribeListener.handleThrowable(throwable)
                })
            }
        }
        // Each step's disposable is added to dispose alongside those of earlier steps.
        dispose.add(orderManager.uploadPicture(pictures[index].pictureFilePath ?: "", listener))
    }

    //提交评价（内部使用）
    private fun submitEvaluate(token: String, orderId: Long, isGroup: Boolean) {
        // One parameter entry per goods. Only TYPE_PIC items contribute to the images field, their
        // urls joined by commas; example: urls a and b give "a,b".
        val params = uiEntity.products.map {
            EvaluateParamEntity(
                it.comment.goodsId,
                it.comment.rank,
                it.comment.content,
                it.comment.imageList.filter { picture -> picture.itemType == FindPictureEntity.TYPE_PIC }
                    .joinToString(",") { picture -> picture.uploadUrl ?: "" }
            )
        }
        val listener = ViewModelSubscribeListener(submitEvaluateLiveData)
        // A group order holds a single goods, evaluated through its own endpoint.
        val dispose = if (!isGroup || params.isEmpty()) {
            orderManager.submitEvaluate(token, orderId, Gson().toJson(params), listener)
        } else {
            params[0].let { orderManager.groupSubmitEvaluate(token, orderId, it.goods_id, it.goods_rank, it.content, it.images, listener) }
        }
        this.dispose.add(dispose)
    }
}
