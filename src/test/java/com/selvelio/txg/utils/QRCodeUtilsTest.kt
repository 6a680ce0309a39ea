/*
 * Checks that a generated QR code bitmap decodes back to its exact text, including non-ASCII
 * characters.
 */
package com.selvelio.txg.utils

import android.app.Application
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QRCodeUtilsTest {

    @Test
    fun qrCodeDecodesBackToItsText() {
        // The !! makes the test fail if no bitmap is produced.
        val bitmap = QRCodeUtils.createQRCodeBitmap("订单号:SN20240001", 300, 300)!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects, then binarized and decoded by ZXing.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("订单号:SN20240001", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }
}
