/*
 * Shows the first login page, where WeChat sign-in is only started once the agreement checkbox is
 * ticked; otherwise a toast asks the user to accept. The privacy and member agreement links open
 * in `RechargeActivity` with their titles. Ticking or clearing the checkbox swaps the sign-in
 * button background. The view model comes from the host activity's scope, so it is the same
 * instance `LoginActivity` observes.
 */
package com.selvelio.txg.module.login.ui

import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.LoginViewModel
import com.selvelio.txg.module.mine.ui.RechargeActivity
import com.selvelio.txg.utils.ThirdLoginUtils

class LoginFragment : ViewModelFragment<LoginViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_login

    override fun initUI() {
        requireView().findViewById<TextView>(R.id.tv_login_wx).setOnClickListener {
            val mCheckBox = requireView().findViewById<CheckBox>(R.id.checkboxCheckAgreement)
            // The checkbox is read at click time, so its current state decides each attempt.
            if (mCheckBox.isChecked){
                ThirdLoginUtils.wxLogin(requireContext())
            }else{
                toast("请勾选同意用户服务协议和隐私政策")
            }
        }
        requireView().findViewById<TextView>(R.id.textCheckHideAgreement).setOnClickListener {
            RechargeActivity.openCZ(requireActivity(),"隐私协议","https://www.shop.example/api/article/privacy")
        }
        requireView().findViewById<TextView>(R.id.textCheckMemberAgreement).setOnClickListener {
            RechargeActivity.openCZ(requireActivity(),"会员协议","https://www.shop.example/api/article/vip")
        }
        // Keeps the button look in step with the checkbox: `bg_gradient_100` when ticked,
        // `bg_gradient` when cleared.
        requireView().findViewById<CheckBox>(R.id.checkboxCheckAgreement).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) requireView().findViewById<TextView>(R.id.tv_login_wx).setBackgroundResource(R.drawable.bg_gradient_100) else requireView().findViewById<TextView>(R.id.tv_login_wx).setBackgroundResource(R.drawable.bg_gradient)
        }
    }


    override fun setViewModel(): LoginViewModel {
        // Uses the activity as owner so the login state is shared with `LoginActivity` and the
        // other login pages instead of a fragment-only copy.
        return ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(LoginViewModel::class.java)
    }

}
