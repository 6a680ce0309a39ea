/*
 * Shows a rule text, passed in by start(), as HTML inside a WebView that is built in code rather
 * than in the layout. In initData, the view is added to the layout's container and initialized. An
 * image-click handler is then attached before the HTML is loaded. Tapping an image opens it in
 * WatcherActivity. In onDestroy, the same view is removed from the container before the activity
 * is torn down.
 */
package com.selvelio.txg.module.group.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.group.vm.GroupDetailViewModel
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.WebViewUtils

class GroupRuleActivity : ViewModelActivity<GroupDetailViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_group_rule

    /**
     * Created on first access, which is in initData, so the activity already exists as its
     * context.
     */
    private val webView by lazy { WebView(this) }

    override fun setViewModel(): GroupDetailViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
                .get(GroupDetailViewModel::class.java)
    }

    companion object {

        /**
         * Intent extra key shared by start() and initData, keeping writer and reader in step.
         */
        private const val RULE = "RULE"

        fun start(context: Context, rule: String) {
            val intent = Intent(context, GroupRuleActivity::class.java).putExtra(RULE, rule)
            context.startActivity(intent)
        }
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.title_bar)
    }

    override fun initUI() {

    }

    override fun initData() {
        // Null when the activity was started without the extra; the load below then falls back to
        // an empty string.
        val rule = intent.getStringExtra(RULE)

        WebViewUtils.addWebView2Container(webView, findViewById<FrameLayout>(R.id.container))
        WebViewUtils.initWebView(webView)
        // Only non-empty image URLs open the viewer, which gets a one-item list starting at index
        // 0.
        WebViewUtils.addImageClickListener(webView) { image ->
            if (!image.isNullOrEmpty()) {
                WatcherActivity.open(this, arrayListOf(image), 0)
            }
        }
        WebViewUtils.loadFullScreenHtml(webView, rule ?: "")
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorLightGray))
    }

    override fun onDestroy() {
        // Uses the same lazily created instance and the same container it was added to in
        // initData.
        WebViewUtils.removeWebView(webView, findViewById<FrameLayout>(R.id.container))
        super.onDestroy()
    }
}
