/*
 * Shows the about page in a WebView built in code. initUI sets the title, prepares the WebView and
 * adds it to the layout's container, and initData asks the view model for the about content. The
 * observer then loads a successful response's content into that same WebView as full-screen HTML.
 * The layout and title bar id are the ones the welfare screen uses. The WebView is taken back out
 * of the container in onDestroy.
 */
package com.selvelio.txg.module.mine.ui

import android.view.View
import android.webkit.WebView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.vm.SettingViewModel
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.WebViewUtils

class AboutUsActivity : ViewModelActivity<SettingViewModel>() {

    private val webView by lazy { WebView(this) }

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleWelfare)

    override fun getLayoutResId(): Int = R.layout.activity_welfare

    override fun initUI() {
        findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(getString(R.string.system_about))

        WebViewUtils.run {
            initWebView(webView)
            // Null or empty image URLs are ignored; any other URL opens the viewer with a one-item
            // list starting at index 0.
            addImageClickListener(webView) { if (!it.isNullOrEmpty()) WatcherActivity.open(this@AboutUsActivity, arrayListOf(it), 0) }
            addWebView2Container(webView, findViewById(R.id.container))
        }
    }

    override fun initData() {
        viewModel.aboutUs()
    }

    override fun initViewModel() {
        viewModel.aboutUsLiveData.observe(this, Observer {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.also {
                    WebViewUtils.loadFullScreenHtml(webView, it.content)
                }
            }
        })
    }

    override fun onDestroy() {
        WebViewUtils.removeWebView(webView, findViewById(R.id.container))
        super.onDestroy()
    }

    override fun setViewModel(): SettingViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(SettingViewModel::class.java)
    }
}
