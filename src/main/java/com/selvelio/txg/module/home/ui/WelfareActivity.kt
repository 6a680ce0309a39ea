/*
 * Shows one of several web pages in a single screen, picked by an integer extra that the companion
 * launchers set. Type 0 asks the view model for content and renders the returned HTML once its
 * live data reports success. Types 1 to 5 set the title from an extra and load a fixed URL
 * directly. The lazily created WebView is set up and added to the container in initUI, is used by
 * initData and the observers, and is removed in onDestroy.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.vm.WelfareViewModel
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.WebViewUtils

class WelfareActivity : ViewModelActivity<WelfareViewModel>() {

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titleWelfare)
    }

    companion object {
        /**
         * Extra keys are shared by every launcher below and read back in initData, so the two
         * sides must use the same names.
         */
        private var TYPE = "type"
        private var ID = "id"
        private var TITLE = "title"

        fun welfare(activity: Activity) {
            val it = Intent(activity, WelfareActivity::class.java).putExtra(TYPE, 0)
            activity.startActivity(it)
        }

        fun guide(activity: Context, id: Long, title: String) {
            val it = Intent(activity, WelfareActivity::class.java).putExtra(TYPE, 1).putExtra(ID, id).putExtra(TITLE, title)
            // guide accepts any Context, and Android needs FLAG_ACTIVITY_NEW_TASK to start an
            // activity from a context that is not an Activity.
            if (activity !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(it)
        }

        fun policy(activity: Activity, title: String) {
            val it = Intent(activity, WelfareActivity::class.java).putExtra(TYPE, 2).putExtra(TITLE, title)
            activity.startActivity(it)
        }

        fun agreement(activity: Activity, title: String) {
            val it = Intent(activity, WelfareActivity::class.java).putExtra(TYPE, 3).putExtra(TITLE, title)
            activity.startActivity(it)
        }

        fun aboutUs(activity: Activity, title: String) {
            val it = Intent(activity, WelfareActivity::class.java).putExtra(TYPE, 4).putExtra(TITLE, title)
            activity.startActivity(it)
        }

        fun merchant(activity: Activity, title: String) {
            val it = Intent(activity, WelfareActivity::class.java).putExtra(TYPE, 5).putExtra(TITLE, title)
            activity.startActivity(it)
        }
    }

    private val layoutResId = R.layout.activity_welfare

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * Lazy creation gives every caller, from initUI to onDestroy, the same WebView instance, built
     * on first access with this activity as its context.
     */
    private val webView: WebView by lazy { WebView(this) }


    override fun initData() {
        // A missing TYPE extra defaults to 0, so such an intent behaves like welfare. A value
        // outside 0 to 5 matches no branch, and the web view stays blank.
        when (intent.getIntExtra(TYPE, 0)) {
            0 -> viewModel.welfare()
            1 ->
                findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(intent.getStringExtra(TITLE) ?: "").run {
                    // A null title becomes an empty string, and a missing ID extra loads the page
                    // with id=0.
                    webView.loadUrl("https://www.mall.example/api/article/detailH5?id=${intent.getLongExtra(ID, 0)}")
                }
            2 ->
                findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(intent.getStringExtra(TITLE) ?: "").run {
                    webView.loadUrl("https://www.mall.example/api/article/privacy")
                }
            3 ->
                findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(intent.getStringExtra(TITLE) ?: "").run {
                    webView.loadUrl("https://www.mall.example/api/article/agreement")
                }
            4 ->
                findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(intent.getStringExtra(TITLE) ?: "").run {
                    webView.loadUrl("https://www.mall.example/api/article/aboutUsH5")
                }
            5 ->
                findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(intent.getStringExtra(TITLE) ?: "").run {
                    webView.loadUrl("https://www.mall.example/api/article/shopsJoin")
                }
        }
    }

    override fun initUI() {
        // Settings are applied before the view is attached to the container.
        WebViewUtils.initWebView(webView)
        WebViewUtils.addWebView2Container(webView, findViewById<FrameLayout>(R.id.container))
        // A tapped image opens in the watcher as a one-item list starting at index 0, and a null
        // or empty URL is ignored.
        WebViewUtils.addImageClickListener(webView) { imgUrl ->
            if (!imgUrl.isNullOrEmpty()) {
                WatcherActivity.open(this, arrayListOf(imgUrl), 0)
            }
        }
    }


    override fun setViewModel(): WelfareViewModel {
        // AndroidViewModelFactory is given the application so it can build a view model that needs
        // it.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(WelfareViewModel::class.java)
    }

    override fun initViewModel() {
        viewModel.welfareLiveData.observe(this, Observer {

            // Every emission goes to the shared status handler first, whatever its status. Only
            // SUCCESS and FAILURE are acted on here.
            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // If the response or its data is null, nothing is rendered and the screen stays
                // open.
                it.response?.data?.let { data ->
                    findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(data.title)
                    WebViewUtils.loadFullScreenHtml(webView, data.content)
                }

            } else if (it.status == HttpResponseStatus.Status.FAILURE) {
                finish()
            }
        })

        viewModel.guideDetailLiveData.observe(this, Observer {

            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    findViewById<TitleBar>(R.id.titleWelfare).setTitleTextContent(data.title)
                    // Unlike the welfare stream, null or empty content is skipped, so the title
                    // can change while the current page stays.
                    if (!data.content.isNullOrEmpty()) {
                        WebViewUtils.loadFullScreenHtml(webView, data.content)
                    }
                }
            } else if (it.status == HttpResponseStatus.Status.FAILURE) {
                finish()
            }
        })

    }


    override fun onDestroy() {
        // The container is looked up again so the WebView can be detached from it before
        // super.onDestroy runs.
        WebViewUtils.removeWebView(webView, findViewById<FrameLayout>(R.id.container))
        super.onDestroy()
    }

}
