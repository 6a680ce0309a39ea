/*
 * Declares the single image-opening method a WebView page can call.
 */
package com.selvelio.txg.utils

import android.webkit.JavascriptInterface

interface JavaScriptInterface {
    @JavascriptInterface
    fun openImage(src: String)
}
