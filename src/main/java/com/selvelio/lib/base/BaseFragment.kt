package com.selvelio.lib.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.selvelio.lib.http.HttpResponseStatus

/**
 * Fragment 基类 | Base fragment: inflates getLayoutResId() and, once the view exists, calls
 * initViewModel, initUI and initData in that order (fragments read their arguments into the view
 * model before building their views).
 */
abstract class BaseFragment : Fragment() {

    /**
     * Tied to the view rather than the fragment, and cleared in onDestroyView.
     */
    private var loadingDialog: ProgressDialog? = null

    // 布局文件 | Layout resource
    abstract fun getLayoutResId(): Int

    open fun initUI() {}

    open fun initViewModel() {}

    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initUI()
        initData()
    }

    fun toast(msg: String?) {
        // requireContext throws when the fragment is not attached.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    // 同 BaseActivity.handlerResponseStatus | Same as BaseActivity.handlerResponseStatus
    fun handlerResponseStatus(status: HttpResponseStatus.Status, statusTip: String, showLoading: Boolean = false) {
        // With no context, nothing is shown and the stored dialog becomes null.
        loadingDialog = context?.showResponseStatus(loadingDialog, status, statusTip, showLoading)
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        // Cleared so a view created later starts without the dismissed dialog.
        loadingDialog = null
        super.onDestroyView()
    }
}
