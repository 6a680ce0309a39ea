/*
 * Shows the masked number the code was sent to and submits the entered code to the activity-scoped
 * LoginViewModel to log in or register. The confirm button needs at least four characters and a
 * ticked agreement box, which the agreement screen can also tick through its result.
 * countDownLiveData drives the resend label and its enabled state. The login and resend LiveData
 * get a status observer only while they have none, so repeated taps don't stack observers.
 */
package com.selvelio.txg.module.login.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.LoginViewModel
import com.selvelio.txg.utils.TextWatcherWrapper
import java.util.Locale

class CaptchaFragment : ViewModelFragment<LoginViewModel>() {
    /**
     * Tags the agreement screen request so onActivityResult can match its result.
     */
    private val requestAgreement = 10001

    override fun getLayoutResId(): Int
        {
            return R.layout.fragment_captcha
        }

    override fun initUI() {
        val mobile = hideMiddleMobile(viewModel.mobile2GetCode)
        requireView().findViewById<TextView>(R.id.tvSendMobile).text =
            String.format(getString(R.string.send_to_user), mobile)
        requireView().findViewById<TextView>(R.id.btnConfirm).text =
            getString(if (viewModel.mobileIsNewUser) R.string.register else R.string.login)
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            UserAgreementActivity.startForResult(
                this@CaptchaFragment, requestAgreement
            )
        }
        requireView().findViewById<ClearEditText>(R.id.etCaptcha).addTextChangedListener(TextWatcherWrapper {
            requireView().findViewById<TextView>(R.id.btnConfirm).isEnabled = null != it && it.length >= 4
        })
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Without the agreement box ticked, a toast is shown and no login request is made.
            if (!requireView().findViewById<CheckBox>(R.id.cbLogin).isChecked) {
                toast(getString(R.string.please_agree_agreement))
                return@setOnClickListener
            }

            // Only attach an observer the first time
            viewModel.login(requireView().findViewById<ClearEditText>(R.id.etCaptcha).text.toString())
                .takeUnless { liveData -> liveData.hasObservers() }
                ?.observe(viewLifecycleOwner, Observer {
                    handlerResponseStatus(it.status, it.statusTip)
                })
        }
        requireView().findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // Resends to the stored mobile2GetCode rather than to any field text.
            viewModel.sendCode(viewModel.mobile2GetCode).takeUnless { liveData -> liveData.hasObservers() }
                ?.observe(viewLifecycleOwner, Observer {
                    handlerResponseStatus(it.status, it.statusTip)
                })
        }
    }

    override fun initViewModel() {
        viewModel.countDownLiveData.observe(viewLifecycleOwner, Observer {
            // A positive count, such as 42, shows the remaining seconds and disables resend. Zero
            // or less restores the resend label and enables it.
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvSendCode).text =
                    String.format(Locale.getDefault(), getString(R.string.second_resend), it)
                requireView().findViewById<TextView>(R.id.tvSendCode).isEnabled = false
            } else {
                requireView().findViewById<TextView>(R.id.tvSendCode).text = getString(R.string.resend)
                requireView().findViewById<TextView>(R.id.tvSendCode).isEnabled = true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestAgreement && resultCode == Activity.RESULT_OK) {
            // Missing data or a missing "agree" extra counts as false. A false result never
            // unticks a box that is already checked.
            val agree = data?.getBooleanExtra("agree", false) ?: false
            if (agree) {
                requireView().findViewById<CheckBox>(R.id.cbLogin).isChecked = true
            }
        }
    }

    /**
     * Replaces the characters at indices 3–6, so 12345678901 becomes 123****8901. A null or empty
     * value, or one under 11 characters, yields an empty string. Longer values keep their extra
     * characters.
     */
    private fun hideMiddleMobile(mobile: String?): String {
        return if (TextUtils.isEmpty(mobile) || mobile!!.length < 11) {
            ""
        } else mobile.replaceRange(3, 7, "****")
    }

    override fun setViewModel(): LoginViewModel {
        return ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )
            .get(LoginViewModel::class.java)
    }
}
