/*
 * Sends content to WeChat through its open SDK. Each function creates an API handle and stops with
 * a toast when WeChat is missing. Otherwise it registers the app id and sends a SendMessageToWX
 * request, whose scene targets a chat (session) or the timeline. Image and text shares run on the
 * caller's thread. The link share builds its message inside an Observable on the io scheduler,
 * because it reads and compresses a thumbnail file.
 */
package com.selvelio.txg.utils

import android.content.Context
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban

object ShareUtils {

    fun share2Circle(context: Context, content: String, imageFilePath: String) {
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.wechat_not_install))
            return
        }
        // A non-empty path wins, so content is ignored and only the image is shared; an empty path
        // falls back to a text message.
        val msg = if (imageFilePath.isNotEmpty()) {
            val wxImageObject = WXImageObject()
            wxImageObject.setImagePath(imageFilePath)
            WXMediaMessage(wxImageObject)
        } else {
            val wxTextObject = WXTextObject(content)
            WXMediaMessage(wxTextObject)
        }

        // Registration is repeated on every call, after the message is built and before sendReq.
        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
    }

    /**
     * 分享图片
     */
    fun shareImage2Friends(context: Context, imageFilePath: String, share2Friends: Boolean = true) {
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.wechat_not_install))
            return
        }

        val wxImageObject = WXImageObject()
        wxImageObject.setImagePath(imageFilePath)
        val msg = WXMediaMessage(wxImageObject)

        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = SendMessageToWX.Req()
        req.message = msg
        // Defaults to a chat share here, whereas shareUrl2Friends defaults to the timeline.
        req.scene = if (share2Friends) {
            SendMessageToWX.Req.WXSceneSession
        } else {
            SendMessageToWX.Req.WXSceneTimeline
        }
        api.sendReq(req)
    }

    fun shareUrl2Friends(context: Context, title: String, content: String,
                         imageFileUrl: String?,  url: String, shareFriends: Boolean = false) {
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.wechat_not_install))
            return
        }

        // The file reads and compression below run inside the Observable, so they happen on the io
        // thread chosen by subscribeOn.
        val observable = Observable.create<WXMediaMessage> { emitter ->
            val webpage = WXWebpageObject(url)
            val msg = WXMediaMessage(webpage)
            msg.title = title
            msg.description = content

            val thumb = when {
                imageFileUrl.isNullOrEmpty() -> BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo)
                else -> {
                    val cacheImage = ImageUtils.getCacheImage(context, imageFileUrl)
                    // Luban.get() compresses synchronously and returns a list, and with one input,
                    // index 0 is its only output. The second pass runs that result through Luban
                    // again.
                    val file = Luban.with(context)
                            .setTargetDir(context.cacheDir.path)
                            .setFocusAlpha(false)
                            .load(cacheImage)
                            .get()[0]
                    val compressFile = Luban.with(context)
                            .setTargetDir(context.cacheDir.path)
                            .setFocusAlpha(false)
                            .load(file)
                            .get()[0]
                    val filePath = compressFile.path
                    val options = BitmapFactory.Options()
                    // inSampleSize 2 halves each dimension, e.g. a 1080×1920 file decodes to
                    // 540×960, a quarter of the pixels.
                    options.inSampleSize = 2
                    val bitmap = BitmapFactory.decodeFile(filePath, options)
                    //删除缓存图片
                    file.delete()
                    bitmap
                }
            }
            msg.setThumbImage(thumb)
            // thumb is recycled right after setThumbImage, so nothing past this line may use it.
            thumb.recycle()
            emitter.onNext(msg)
            emitter.onComplete()
        }

        // With no observeOn, the subscriber and sendReq also run on the io thread. A failure while
        // building, such as a compression error, only prints its trace, and nothing is shared.
        observable.subscribeOn(Schedulers.io())
                .subscribe({ msg ->
                    api.registerApp("YOUR_WECHAT_APP_ID")
                    val req = SendMessageToWX.Req()
                    req.message = msg
                    req.scene = if (shareFriends) {
                        SendMessageToWX.Req.WXSceneSession
                    } else {
                        SendMessageToWX.Req.WXSceneTimeline
                    }
                    api.sendReq(req)
                }) { e -> e.printStackTrace() }
    }

    fun jump2WeChat(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.wechat_not_install))
            return
        }
        api.openWXApp()
    }
}
