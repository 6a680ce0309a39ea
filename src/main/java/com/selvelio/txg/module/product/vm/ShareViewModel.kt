/*
 * Turns product images and rendered views into JPEG files in the public Downloads directory and
 * requests a product QR code for sharing. Each job is an RxJava chain run on the IO scheduler
 * whose disposable goes into dispose; results come back through savePictureLiveData,
 * saveViewLiveData or qrCodeLiveData, and failures only print a stack trace, so the matching
 * LiveData stays unchanged.
 */
package com.selvelio.txg.module.product.vm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.product.entity.CodeResponse
import com.selvelio.txg.module.product.entity.SaveViewResponse
import com.selvelio.txg.module.product.model.ProductManager
import com.selvelio.txg.utils.ImageUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

class ShareViewModel(application: Application) : BaseViewModel(application) {

    private val manager = ProductManager()
    val savePictureLiveData = MutableLiveData<List<File>>()
    val qrCodeLiveData = MutableLiveData<HttpResponse<CodeResponse>>()
    val saveViewLiveData = MutableLiveData<SaveViewResponse>()

    /**
     * Copies each image, in list order, from the cache file ImageUtils returns into Downloads,
     * then delivers all copies together on the main thread; one failing image ends the whole batch
     * without an update.
     */
    fun savePicture(context: Context, images: List<String>) {
        var index = 0
        val disposable = Observable.fromIterable(images)
            .map { image ->
                val tempFile = ImageUtils.getCacheImage(context, image)
                val saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // Names come from the current millisecond plus the position in the batch, so copies
                // made in the same millisecond still get distinct names.
                val fileName = System.currentTimeMillis().toString() + "_" + index++ + ".jpg"
                // Kotlin's copyTo does not overwrite by default and throws if the target exists,
                // which the unique name avoids; it returns the new file for the list.
                tempFile.copyTo(File(saveDirectory, fileName))
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ files ->
                if (files.isNotEmpty()) {
                    for (file in files) {
                        // The media-scanner broadcast makes each new file visible to gallery apps.
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val uri = Uri.fromFile(file)
                        intent.data = uri
                        context.sendBroadcast(intent)
                    }
                }
                // Set even for an empty list, so observers get a result after an empty batch too.
                savePictureLiveData.value = files
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    /**
     * Renders one view into a bitmap on the IO thread, saves it as JPEG and adds it to the media
     * store; share2WeChat is only carried through to the SaveViewResponse.
     */
    fun saveView2Picture(view: View,share2WeChat :Boolean =false) {
        val disposable = Observable
            .create<Bitmap> {
                // RGB_565 stores two bytes per pixel and no alpha, so transparent areas come out
                // opaque; a view with zero width or height makes createBitmap throw, ending in the
                // error handler.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                it.onNext(bitmap)
                it.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                val saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val file = File(saveDirectory, fileName)
                FileOutputStream(file).use { stream ->
                    it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    // Recycling comes after compress has written all pixels, and the bitmap is not
                    // used again.
                    it.recycle()
                    stream.flush()
                    MediaStore.Images.Media.insertImage(
                        BaseApplication.INSTANCE.contentResolver, file.absolutePath, file.name, null)
                    saveViewLiveData.postValue(SaveViewResponse(file.path, share2WeChat))
                }
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    /**
     * Batch version: each view is drawn and saved in turn, and a single SaveViewResponse is posted
     * once every view is done, not one per file.
     */
    fun saveView2Picture(list: List<View>) {
        Observable.fromIterable(list)
            .map { view ->
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                bitmap
            }
            .map { bitmap ->
                val saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val file = File(saveDirectory, fileName)
                FileOutputStream(file).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    bitmap.recycle()
                    it.flush()
                }
                MediaStore.Images.Media.insertImage(
                    BaseApplication.INSTANCE.contentResolver,file.absolutePath, file.name, null)
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe({
                saveViewLiveData.postValue(SaveViewResponse(""))
            }, {
                it.printStackTrace()
            })
            .let { dispose.add(it) }

    }

    fun getQRCode(goodsId: Long) {
        val subscribeListener = ViewModelSubscribeListener(qrCodeLiveData)
        val subscribe = manager.getQrCode(AccountManager.token, goodsId, subscribeListener)
        dispose.add(subscribe)
    }

}
