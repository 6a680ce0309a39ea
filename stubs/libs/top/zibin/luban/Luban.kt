// Stand-in for Luban 1.x (top.zibin.luban.Luban, image compression): only the builder calls the app makes.
// Samples the image down with BitmapFactory (Luban's size rule) and re-encodes it into the target dir;
// files not over the ignoreBy size (KB, default 100) are handed back as they are.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil

class Luban private constructor() {

    class Builder(context: Context) {
        private val paths = ArrayList<String>()
        private var ignoreSize = 100
        /**
         * The default here is the bare cache dir; Luban puts its output in a luban_disk_cache
         * folder under the external cache dir.
         */
        private var targetDir = context.cacheDir.path
        private var focusAlpha = false

        fun load(path: String) = apply { paths.add(path) }
        fun load(list: List<String>) = apply { paths.addAll(list) }
        fun load(file: File) = apply { paths.add(file.path) }
        fun ignoreBy(size: Int) = apply { ignoreSize = size }
        fun setTargetDir(dir: String) = apply { targetDir = dir }
        fun setFocusAlpha(focus: Boolean) = apply { focusAlpha = focus }

        fun get(): List<File> = paths.map { compress(File(it)) }

        private fun compress(source: File): File {
            if (ignoreSize > 0 && source.length() <= ignoreSize.toLong() shl 10) return source
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight) }
            val bitmap = BitmapFactory.decodeFile(source.path, options) ?: return source
            val target = File(targetDir, "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}" + if (focusAlpha) ".png" else ".jpg")
            // EXIF orientation is not applied in this stub, while Luban turns a JPEG to its
            // recorded orientation before encoding, so rotated photos come out sideways here.
            FileOutputStream(target).use { bitmap.compress(if (focusAlpha) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 60, it) }
            bitmap.recycle()
            return target
        }

        private fun sampleSize(width: Int, height: Int): Int {
            val longSide = maxOf(width + width % 2, height + height % 2)
            val shortSide = minOf(width + width % 2, height + height % 2)
            if (longSide <= 0) return 1
            val scale = shortSide.toFloat() / longSide
            return when {
                scale > 0.5625f -> when {
                    longSide < 1664 -> 1
                    longSide < 4990 -> 2
                    longSide < 10240 -> 4
                    else -> maxOf(1, longSide / 1280)
                }
                scale > 0.5f -> maxOf(1, longSide / 1280)
                else -> ceil(longSide / (1280.0 / scale)).toInt()
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Builder(context)
    }
}
