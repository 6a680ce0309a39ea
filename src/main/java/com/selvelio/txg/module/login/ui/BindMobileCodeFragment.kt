/*
 * Second step of the mobile flow: shows the masked target number, takes the verification code and
 * submits it. It uses the view model's type to choose between binding and changing. The view model
 * comes from the host activity, so mobile2GetCode and type are the values set by the activity and
 * the previous step. A submission needs both a code of at least four characters and a checked
 * agreement box. The box can be ticked by hand or by returning from the agreement screen with
 * agree set to true. The resend label follows the view model's countdown.
 */
package com.selvelio.txg.module.login.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.BindMobileViewModel
import com.selvelio.txg.utils.TextWatcherWrapper
import kotlinx.android.synthetic.main.fragment_captcha.*
import java.util.Locale

class BindMobileCodeFragment : ViewModelFragment<BindMobileViewModel>() {

    private val requestAgreement = 10001
    private val layoutResId = R.layout.fragment_captcha

    override fun getLayoutResId(): Int = layoutResId

    override fun initUI() {
        // For example, "12345678901" becomes "123****8901". A null number or one shorter than 11
        // characters shows as an empty string.
        val mobile = hideMiddleMobile(viewModel.mobile2GetCode)
        requireView().findViewById<TextView>(R.id.tvSendMobile).text =
            String.format(getString(R.string.send_to_user), mobile)
        requireView().findViewById<TextView>(R.id.btnConfirm).text = getString(R.string.confirm)

        tvAgreement.setOnClickListener {
            UserAgreementActivity.startForResult(this, requestAgreement)
        }

        etCaptcha.addTextChangedListener(TextWatcherWrapper {
            // For example, "123" leaves the button disabled and "1234" enables it. Empty or null
            // text always disables it.
            btnConfirm.isEnabled =
                if (!TextUtils.isEmpty(it)) {
                    (it?.length ?: throw NullPointerException()) >= 4
                } else {
                    false
                }
        })
        btnConfirm.setOnClickListener {
            // Without agreement no request is sent, even if the code is valid.
            if (!cbLogin.isChecked) {
                toast(getString(R.string.please_agree_agreement))
                return@setOnClickListener
            }
            if (viewModel.type == 0) {
                viewModel.bindMobile(etCaptcha.text.toString())
            } else {
                viewModel.changeMobile(etCaptcha.text.toString())
            }
        }
        // Resends to the number stored in the shared view model, not to any number typed on this
        // screen.
        tvSendCode.setOnClickListener { viewModel.sendCode(viewModel.mobile2GetCode, true) }
    }

    override fun initViewModel() {
        viewModel.sendCodeLiveData.observe(viewLifecycleOwner, Observer {
            handlerResponseStatus(it.status, it.statusTip)
        })

        // Each countdown value registers a further observer that updates the resend button
        viewModel.countDownLiveData.observe(viewLifecycleOwner, Observer {
            viewModel.countDownLiveData.observe(viewLifecycleOwner, Observer {
                // A positive value shows the remaining seconds and blocks resending. Zero or less
                // restores the resend label and re-enables it.
                if (it > 0) {
                    tvSendCode.text = String.format(Locale.getDefault(), getString(R.string.second_resend), it)
                    tvSendCode.isEnabled = false
                } else {
                    tvSendCode.text = getString(R.string.resend)
                    tvSendCode.isEnabled = true
                }
            })
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All three conditions must hold. A missing result intent or agree extra counts as not
        // agreed, and the box is then left unchanged.
        if (requestCode == requestAgreement && resultCode == Activity.RESULT_OK && data?.getBooleanExtra("agree", false) ?: false) {
            cbLogin.isChecked = true
        }
    }

    // Masks the 4th to 7th digits of the mobile number
    private fun hideMiddleMobile(mobile: String?): String {
        return if (!TextUtils.isEmpty(mobile) && mobile!!.length >= 11) {
            mobile.replaceRange(3, 7, "****")
        } else {
            ""
        }
    }

    /**
     * Scoped to requireActivity(), so this returns the instance BindMobileActivity created, not a
     * new fragment-scoped one.
     */
    override fun setViewModel(): BindMobileViewModel =
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )
            .get(BindMobileViewModel::class.java)
}
