/*
 * Collects a mobile number and asks BindMobileViewModel to send a verification code, setting
 * pageLiveData to true once a send succeeds without the restart flag. If the number matches
 * mobile2GetCode, it sets pageLiveData at once instead. The view model is scoped to the host
 * activity, so its state outlives this fragment's view.
 */
package com.selvelio.txg.module.login.ui

import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.BindMobileViewModel
import com.selvelio.txg.utils.TextWatcherWrapper

/**
 * 绑定手机号
 */
class BindMobileFragment : ViewModelFragment<BindMobileViewModel>() {
    override fun getLayoutResId(): Int
        {
            return R.layout.fragment_bind_mobile
        }

    override fun initUI() {
        requireView().findViewById<TextView>(R.id.btnSendCode).setOnClickListener {
            val text = requireView().findViewById<ClearEditText>(R.id.etAccount).text.toString()
            // Re-entering the number already held in mobile2GetCode makes no new request and goes
            // straight to setting pageLiveData.
            if (TextUtils.equals(text, viewModel.mobile2GetCode)) {
                viewModel.pageLiveData.value = true
            } else {
                viewModel.sendCode(text)
            }
        }

        // The button is enabled only for non-empty text of exactly 11 characters; 10 or 12
        // characters disable it, and digits are not checked.
        requireView().findViewById<ClearEditText>(R.id.etAccount).addTextChangedListener(TextWatcherWrapper {
            requireView().findViewById<TextView>(R.id.btnSendCode).isEnabled =
                !TextUtils.isEmpty(it) && it!!.length == 11
        })
    }

    override fun initViewModel() {
        viewModel.sendCodeLiveData.observe(viewLifecycleOwner, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status === HttpResponseStatus.Status.SUCCESS) {
                // A successful response whose restart flag is true, or that has no body, leaves
                // pageLiveData unchanged; only the status handling above runs.
                if (it.response != null && !it.response!!.restart) {
                    viewModel.pageLiveData.value = true
                }
            }
        })
    }

    override fun setViewModel(): BindMobileViewModel {
        return ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(BindMobileViewModel::class.java)
    }
}
