/*
 * Draws a string as a black-on-white QR code bitmap, using ZXing for the module matrix and copying
 * it pixel by pixel into an ARGB_8888 bitmap.
 */
package com.selvelio.txg.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtils {

    /**
     * Black-on-white QR code of the given size; null when there is no content or it can't be encoded.
     */
    fun createQRCodeBitmap(content: String?, width: Int, height: Int): Bitmap? {
        if (content.isNullOrEmpty()) return null
        return try {
            // UTF-8 lets non-ASCII text be encoded, and MARGIN 1 leaves a quiet zone one module
            // wide.
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // Pixels are filled row by row. Index it maps to column it % width and row it / width,
            // so with width 100, index 250 is column 50, row 2.
            val pixels = IntArray(width * height) {
                if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }
}
