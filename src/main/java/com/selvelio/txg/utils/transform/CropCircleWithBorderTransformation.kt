/*
 * Glide BitmapTransformation that crops the image to a circle and, when borderSize is positive,
 * strokes a ring of borderColor onto the cropped bitmap. equals, hashCode and the disk cache key
 * are all built from ID, borderSize and borderColor. Instances with the same values therefore
 * share cached results, and different borders never do.
 */
package com.selvelio.txg.utils.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Circle crop with a borderSize px ring of borderColor; a borderSize of 0 draws no ring.
 */
class CropCircleWithBorderTransformation(private val borderSize: Int, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The ring is drawn onto this crop itself, not onto a copy.
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        if (borderSize > 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = borderColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderSize.toFloat()
            // A stroke is centred on its path, so the radius is pulled in by half the stroke to
            // keep the whole ring inside the bitmap. With width 100 and borderSize 4, the radius
            // is 48 and the ring covers 46 to 50.
            Canvas(bitmap).drawCircle(bitmap.width / 2f, bitmap.height / 2f,
                bitmap.width / 2f - borderSize / 2f, paint)
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Both parameters are part of the key, so a different size or colour is cached apart.
        messageDigest.update("$ID$borderSize,$borderColor".toByteArray(CHARSET))
    }

    /**
     * Kept in step with hashCode and the cache key: the same fields are compared in each.
     */
    override fun equals(other: Any?): Boolean =
        other is CropCircleWithBorderTransformation && other.borderSize == borderSize && other.borderColor == borderColor

    override fun hashCode(): Int = ID.hashCode() + borderSize * 100 + borderColor * 10

    companion object {
        private const val ID = "com.selvelio.txg.utils.transform.CropCircleWithBorderTransformation"
    }
}
