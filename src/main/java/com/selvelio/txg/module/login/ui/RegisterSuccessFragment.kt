/*
 * Shows the registration-success page, whose confirm button sets the page index in a
 * LoginViewModel obtained from the hosting activity's scope to LoginActivity.Index.HOME.
 */
package com.selvelio.txg.module.login.ui

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.LoginViewModel

class RegisterSuccessFragment : ViewModelFragment<LoginViewModel>() {
    override fun getLayoutResId(): Int = R.layout.fragment_register_success

    override fun initUI() {
        // The view!! assertion throws if initUI runs while the fragment has no view.
        view!!.findViewById<TextView>(R.id.btnConfirm)
            .setOnClickListener { viewModel.pageIndexLiveData.value = LoginActivity.Index.HOME }
    }

    // Shared with the hosting activity so the page index reaches LoginActivity
    override fun setViewModel(): LoginViewModel =
        ViewModelProvider(requireActivity(), AndroidViewModelFactory(BaseApplication.INSTANCE))
            .get(LoginViewModel::class.java)
}
