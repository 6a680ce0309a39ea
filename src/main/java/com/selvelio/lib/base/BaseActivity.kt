package com.selvelio.lib.base

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.ScreenUtil
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 页面基类 | Base screen: the content is drawn under a transparent status bar, and the view from
 * statusTitleBar() is moved down by the status bar height. onCreate calls initUI, initViewModel
 * and initData in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Kept across calls so a later SUCCESS or FAILURE dismisses the same dialog that START showed.
     */
    private var loadingDialog: ProgressDialog? = null

    // 布局文件 | Layout resource
    abstract fun getLayoutResId(): Int

    // 需要避开状态栏的标题栏 | Title bar kept clear of the status bar; null lets the content reach the top
    open fun statusTitleBar(): View? = null

    open fun initUI() {}

    open fun initViewModel() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because statusTitleBar() and initUI look up views from this layout.
        setContentView(getLayoutResId())
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets the layout run under the status bar. LIGHT_STATUS_BAR asks for
        // dark icons, since the bar itself is transparent.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The status bar height is added to the view's own top padding rather than replacing it.
        statusTitleBar()?.let { it.setPadding(it.paddingLeft, it.paddingTop + ScreenUtil.getStatusBarHeight(this), it.paddingRight, it.paddingBottom) }
        initUI()
        initViewModel()
        initData()
    }

    fun toast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    // 申请权限，结果回调 success 或 deny | Asks for a permission, then calls success or deny
    fun requestPermission(permission: String, success: () -> Unit, deny: () -> Unit) {
        RxPermissions(this).request(permission).subscribe { if (it) success() else deny() }
    }

    /**
     * 统一处理请求状态 | Shared handling of a request status: START shows a loading dialog when
     * showLoading is true, SUCCESS and FAILURE close it, and FAILURE shows the tip.
     */
    fun handlerResponseStatus(status: HttpResponseStatus.Status, statusTip: String, showLoading: Boolean = false) {
        loadingDialog = showResponseStatus(loadingDialog, status, statusTip, showLoading)
    }

    override fun onDestroy() {
        // A dialog that is still showing is closed so it does not outlive the screen.
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}

// BaseActivity 与 BaseFragment 共用 | Shared by both bases; returns the loading dialog to keep
internal fun Context.showResponseStatus(dialog: ProgressDialog?, status: HttpResponseStatus.Status, statusTip: String, showLoading: Boolean): ProgressDialog? {
    when (status) {
        // With showLoading false, START falls through and returns the dialog unchanged.
        HttpResponseStatus.Status.START -> if (showLoading) {
            // An earlier dialog is reused, so repeated STARTs update one dialog's message instead
            // of stacking dialogs.
            return (dialog ?: ProgressDialog(this)).apply {
                setMessage(statusTip)
                show()
            }
        }
        HttpResponseStatus.Status.SUCCESS -> dialog?.dismiss()
        HttpResponseStatus.Status.FAILURE -> {
            dialog?.dismiss()
            // An empty tip shows no toast.
            if (statusTip.isNotEmpty()) Toast.makeText(this, statusTip, Toast.LENGTH_SHORT).show()
        }
    }
    // After SUCCESS or FAILURE the dismissed dialog is still returned, so a later START can show
    // it again.
    return dialog
}
