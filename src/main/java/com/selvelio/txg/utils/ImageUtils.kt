/*
 * Wraps Glide behind one-call loaders. Each loader builds a request from the given Activity,
 * Fragment or Context, picks the decode type, and may add a crop or shape transformation. It then
 * loads the URL into an ImageView with placeholder and error drawables. The two mutable defaults
 * feed most loaders' default arguments; Kotlin evaluates those on every call, so the setters
 * affect only loads started after them. getCacheImage and getCacheBitmap instead block until Glide
 * returns a cached file or a decoded bitmap.
 */
package com.selvelio.txg.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.GlideApp
import com.selvelio.txg.utils.transform.CropCircleWithBorderTransformation
import com.selvelio.txg.utils.transform.RoundedCornersTransformation

import java.io.File
import java.util.concurrent.ExecutionException

/**
 *  Glide工具类
 */
object ImageUtils {
    /**
     * Shared by every loader that takes placeholder and error parameters. Both start as the same
     * loading drawable, so a failed load looks like one still in progress until setDefaultError is
     * called.
     */
    private var placeholderResId = R.drawable.ic_loading //默认加载完成前显示图片
    private var errorResId = R.drawable.ic_loading //默认加载错误显示图片

    /**
     * 加载普通网络图片
     */
    fun loadImage(activity: Activity, imageView: ImageView, imgUrl: String, placeholder: Int = placeholderResId, error: Int = errorResId) {
        // Binding to the Activity lets Glide pause and clear the request with its lifecycle;
        // centerCrop scales the image to fill the view and trims the overflow.
        GlideApp.with(activity)
                .asDrawable()
                .centerCrop()
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载普通网络图片
     */
    fun loadImage(fragment: Fragment, imageView: ImageView, imgUrl: String, placeholder: Int = placeholderResId, error: Int = errorResId) {
        // Same request as the Activity overload, but tied to the Fragment's lifecycle.
        GlideApp.with(fragment)
                .asDrawable()
                .centerCrop()
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载普通网络图片
     */
    fun loadImage2(fragment: Fragment, imageView: ImageView, imgUrl: String) {
        // Unlike loadImage, this sets no placeholder or error drawable, so nothing of its own is
        // shown while loading or after a failure.
        GlideApp.with(fragment)
                .asDrawable()
                .centerCrop()
                .load(imgUrl)
                .into(imageView)
    }

    /**
     * 加载普通网络图片
     */
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String, placeholder: Int = placeholderResId, error: Int = errorResId) {
        // A plain Context gives Glide no Activity or Fragment lifecycle to follow; an application
        // Context ties the request to the whole application.
        GlideApp.with(context)
                .asDrawable()
                .centerCrop()
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载gif图片
     */
    fun loadGif(activity: Activity, imageView: ImageView, imgUrl: String, placeholder: Int = placeholderResId, error: Int = errorResId) {
        // asGif decodes an animated GIF; a URL whose data is not a GIF fails and shows the error
        // drawable.
        GlideApp.with(activity)
                .asGif()
                .centerCrop()
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载gif图片
     */
    fun loadGif(fragment: Fragment, imageView: ImageView, imgUrl: String, placeholder: Int = placeholderResId, error: Int = errorResId) {
        GlideApp.with(fragment)
                .asGif()
                .centerCrop()
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载普通网络圆形图片
     */
    fun loadCircleImage(activity: Activity, imageView: ImageView, imgUrl: String,
                        borderSize: Int = 0, borderColor: Int = 0,
                        placeholder: Int = placeholderResId, error: Int = errorResId) {
        // The circle transformation replaces centerCrop here, so cropping and border drawing are
        // left to CropCircleWithBorderTransformation; borderSize is in pixels.
        GlideApp.with(activity)
                .asDrawable()
                .transform(CropCircleWithBorderTransformation(borderSize, borderColor))
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载普通网络圆形图片
     * borderSize:边框大小，单位px
     * borderColor:边框颜色
     */
    fun loadCircleImage(fragment: Fragment, imageView: ImageView, imgUrl: String,
                        borderSize: Int = 0, borderColor: Int = 0,
                        placeholder: Int = placeholderResId, error: Int = errorResId) {
        GlideApp.with(fragment)
                .asDrawable()
                .transform(CropCircleWithBorderTransformation(borderSize, borderColor))
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载普通网络圆形图片
     * borderSize:边框大小，单位px
     * borderColor:边框颜色
     */
    fun loadCircleImage(context: Context, imageView: ImageView, imgUrl: String,
                        borderSize: Int = 0, borderColor: Int = 0,
                        placeholder: Int = placeholderResId, error: Int = errorResId) {
        GlideApp.with(context)
                .asDrawable()
                .transform(CropCircleWithBorderTransformation(borderSize, borderColor))
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载圆角网络图片
     * radius: 圆角 px
     */
    fun loadRoundCornerImage(activity: Activity, imageView: ImageView, imgUrl: String,
                             radius: Int = ScreenUtil.dip(BaseApplication.INSTANCE, 5),
                             placeholder: Int = placeholderResId, error: Int = errorResId) {
        // MultiTransformation runs its parts in order. CenterCrop first fills the view's bounds,
        // and then the corners of that cropped bitmap are rounded, so the rounding lands on the
        // visible corners. The default radius is 5 dp, converted to pixels from the application
        // context on each call.
        GlideApp.with(activity)
                .asDrawable()
                .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载圆角网络图片
     * radius: 圆角 px
     */
    fun loadRoundCornerImage(fragment: Fragment, imageView: ImageView, imgUrl: String, radius: Int = ScreenUtil.dip(BaseApplication.INSTANCE, 5),
                             placeholder: Int = placeholderResId, error: Int = errorResId) {
        GlideApp.with(fragment)
                .asDrawable()
                .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载圆角网络图片
     * radius: 圆角 px
     */
    fun loadRoundCornerImage(context: Context, imageView: ImageView, imgUrl: String, radius: Int = ScreenUtil.dip(BaseApplication.INSTANCE, 5),
                             placeholder: Int = placeholderResId, error: Int = errorResId) {
        GlideApp.with(context)
                .asDrawable()
                .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载原始图片
     */
    fun loadImageOrigin(context: Context, imageView: ImageView, imgUrl: String,
                        placeholder: Int = placeholderResId, error: Int = errorResId) {
        // No transformation is requested here, so how the image fits is left to Glide's handling
        // of the ImageView's scale type.
        GlideApp.with(context)
                .asDrawable()
                .load(imgUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }


    /**
     * 根据url获取本地缓存下来的图片路径
     *
     * @return 本地图片路径
     */
    fun getCacheImage(context: Context, imageUrl: String): File {
        // downloadOnly fetches the source into Glide's disk cache, or reuses an entry already
        // there, and returns that cache File. get() blocks the calling thread until then and can
        // throw InterruptedException or ExecutionException, though only getCacheBitmap declares
        // them.
        return GlideApp.with(context)
                .downloadOnly()
                .load(imageUrl)
                .submit()
                .get()
    }

    /**
     * 根据URL获取Bitmap格式的图片，若无缓存，则从网络获取再写入缓存
     *
     * @return 位图
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getCacheBitmap(context: Context, imageUrl: String): Bitmap {
        // submit() with no size asks for the bitmap at its original dimensions, and get() blocks
        // until it is decoded; @Throws only informs Java callers, since Kotlin does not check
        // exceptions.
        return GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .submit()
                .get()
    }

    /**
     * 设置默认占位图片
     */
    fun setDefaultPlaceholder(resId: Int) {
        // Affects later loads only; requests already started keep the drawable they were given.
        // For example, after setDefaultPlaceholder(id), a loadImage call without a placeholder
        // argument shows id while loading.
        placeholderResId = resId
    }

    /**
     * 设置默认错误图片
     */
    fun setDefaultError(resId: Int) {
        // Same rule as setDefaultPlaceholder, applied to the error drawable of later calls.
        errorResId = resId
    }
}
