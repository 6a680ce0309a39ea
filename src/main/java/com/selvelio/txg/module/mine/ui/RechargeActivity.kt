/*
 * Opens a caller-given URL in an embedded WebView under a caller-given title. openCZ puts both
 * strings in the Intent, and initUI reads them back by the same keys. It then sets the title,
 * configures the WebView and loads the page.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R

class RechargeActivity : BaseActivity() {

    companion object {

        private const val TITLE = "title"
        private const val HTTP = "http"

        fun openCZ(activity: Activity, title: String, http: String) {
            val intent = Intent(activity, RechargeActivity::class.java)
                .putExtra(TITLE, title)
                .putExtra(HTTP, http)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recharge
    }

    override fun statusTitleBar(): View {
        return findViewById(R.id.titleRecharge)
    }

    override fun initUI() {
        val title = intent.getStringExtra(TITLE)
        findViewById<TitleBar>(R.id.titleRecharge).setTitleTextContent(title)
        // Without a WebViewClient, link navigation would be handed to an external browser; with
        // this default one, pages stay in this view.
        findViewById<WebView>(R.id.webView2).webViewClient = WebViewClient()
        // Scripts, DOM storage and the database API are turned on before loadUrl, so the first
        // page already loads with them.
        findViewById<WebView>(R.id.webView2).settings.apply {
            domStorageEnabled = true
            databaseEnabled = true
            javaScriptEnabled = true
        }
        val http = intent.getStringExtra(HTTP)
        findViewById<WebView>(R.id.webView2).loadUrl(http)
    }
}
