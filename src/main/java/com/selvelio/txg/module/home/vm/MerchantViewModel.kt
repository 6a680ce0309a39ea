/*
 * Registers a merchant in two stages: three images are uploaded one after another, and then the
 * registration form is sent with their URLs. The caller fills filePath on licenseEntity,
 * identifyFrontEntity and identifyBackEntity and sets gender before calling merchantRegister. Each
 * successful upload stores its URL on the matching entity and starts the next upload, so the chain
 * runs license, identity front, identity back and then register. Only onSuccess moves the chain
 * forward, so registration is sent only after all three uploads succeed. Every upload reply goes
 * to uploadLiveData, and the final result goes to registerLiveData.
 */
package com.selvelio.txg.module.home.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.UploadEntity
import com.selvelio.lib.base.UploadResponse
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.txg.module.home.model.HomeManager

class MerchantViewModel(application: Application) : BaseViewModel(application) {

    private val homeManager = HomeManager()

    val uploadLiveData = MutableLiveData<HttpResponse<UploadResponse>>()
    val registerLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * filePath is expected to be set by the caller; url is filled in by uploadImage once that
     * image has been uploaded.
     */
    val licenseEntity = UploadEntity()
    val identifyFrontEntity: UploadEntity =
        UploadEntity()
    val identifyBackEntity: UploadEntity =
        UploadEntity()

    /**
     * Read only when register runs, so a change made while uploads are in progress still ends up
     * in the request.
     */
    var gender: Int = 1

    fun merchantRegister(
        token: String,
        name: String,
        age: String,
        mobile: String,
        reason: String
    ) {
        // Index 0 starts the chain with the license image.
        uploadImage(0, licenseEntity, token, name, age, mobile, reason)
    }

    // Uploads license, then identity front, then identity back, and finally registers
    private fun uploadImage(
        index: Int,
        entity: UploadEntity,
        token: String,
        name: String,
        age: String,
        mobile: String,
        reason: String
    ) {
        // A null filePath is sent as an empty string.
        val dispose = homeManager.uploadPicture(entity.filePath ?: "",
            object : ViewModelSubscribeListener<UploadResponse>(uploadLiveData) {
                override fun onSuccess(resp: UploadResponse) {
                    super.onSuccess(resp)
                    // A reply with no data or no url is stored as an empty string, and the chain
                    // still continues.
                    val imgUrl = resp.data?.url ?: ""
                    // index picks which entity receives the URL and which step comes next; any
                    // value other than 0, 1 or 2 ends the chain silently.
                    when (index) {
                        0 -> {
                            licenseEntity.url = imgUrl
                            uploadImage(
                                1,
                                identifyFrontEntity,
                                token,
                                name,
                                age,
                                mobile,
                                reason
                            )
                        }
                        1 -> {
                            identifyFrontEntity.url = imgUrl
                            uploadImage(
                                2,
                                identifyBackEntity,
                                token,
                                name,
                                age,
                                mobile,
                                reason
                            )
                        }
                        2 -> {
                            identifyBackEntity.url = imgUrl
                            register(token, name, age, mobile, reason)
                        }
                    }
                }
            })
        this.dispose.add(dispose)
    }

    private fun register(
        token: String,
        name: String,
        age: String,
        mobile: String,
        reason: String
    ) {
        // Sends the three stored URLs with the form fields and gender; the plain listener
        // publishes the outcome to registerLiveData.
        homeManager.merchantRegister(
            token,
            name,
            gender,
            age,
            mobile,
            reason,
            licenseEntity.url,
            identifyFrontEntity.url,
            identifyBackEntity.url,
            ViewModelSubscribeListener(registerLiveData)
        ).apply {
            // The qualified this is needed because inside apply, this is the returned Disposable.
            this@MerchantViewModel.dispose.add(this)
        }
    }
}
