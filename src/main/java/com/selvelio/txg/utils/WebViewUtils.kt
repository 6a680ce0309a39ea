package com.selvelio.txg.utils

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the HTML fragments the server sends for detail, rule and about pages.
 */
object WebViewUtils {

    /**
     * Must match the window.imageListener name the page script calls.
     */
    private const val IMAGE_LISTENER = "imageListener"

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(webView: WebView) {
        // Needed for the image-click script that loadFullScreenHtml appends.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
    }

    fun addWebView2Container(webView: WebView, container: ViewGroup) {
        container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun removeWebView(webView: WebView, container: ViewGroup) {
        // Detached from the container first, then destroyed; the WebView can't be used after this.
        container.removeView(webView)
        webView.destroy()
    }

    /**
     * The pages from loadFullScreenHtml report a tapped image's src; it is handed over on the main thread.
     */
    @SuppressLint("JavascriptInterface")
    fun addImageClickListener(webView: WebView, listener: (String?) -> Unit) {
        webView.addJavascriptInterface(object : JavaScriptInterface {
            @JavascriptInterface
            override fun openImage(src: String) {
                // JavaScript interface calls arrive off the main thread; post moves the listener
                // onto it.
                webView.post { listener(src) }
            }
        }, IMAGE_LISTENER)
    }

    /**
     * Wraps the fragment in a page as wide as the view, with images scaled down to fit and
     * reporting taps to addImageClickListener.
     */
    fun loadFullScreenHtml(webView: WebView, html: String) {
        // The script follows the fragment, so every img already exists when the click handlers are
        // bound. The fragment is inserted as is, unescaped.
        val page = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                "<style>body{margin:0;word-wrap:break-word}img{max-width:100%;height:auto;display:block}</style>" +
                "</head><body>$html<script>" +
                "var imgs=document.getElementsByTagName('img');" +
                "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){" +
                "if(window.$IMAGE_LISTENER)window.$IMAGE_LISTENER.openImage(this.src);}}" +
                "</script></body></html>"
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }
}
