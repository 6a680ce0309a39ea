/*
 * Lets the user submit an invite code or skip it, then moves the login flow to the registration
 * page. The LoginViewModel comes from the activity's ViewModelProvider, so it is shared with the
 * activity. Writing pageIndexLiveData here is how the page changes.
 */
package com.selvelio.txg.module.login.ui

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.LoginViewModel

class InviteFragment : ViewModelFragment<LoginViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_invite

    override fun initUI() {
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Sends the saved account token with the code exactly as typed, including an empty
            // string.
            viewModel.bindInvite(
                AccountManager.token,
                requireView().findViewById<ClearEditText>(R.id.etInviteCode).text.toString()
            ).also {
                // Observe the returned LiveData only once
                if (!it.hasObservers()) {
                    // The observer is tied to the view lifecycle. Only SUCCESS moves on, so on
                    // failure the user stays on this page and can retry.
                    it.observe(viewLifecycleOwner) {
                        handlerResponseStatus(it.status, it.statusTip)
                        if (it.status == HttpResponseStatus.Status.SUCCESS) {
                            viewModel.pageIndexLiveData.value = LoginActivity.Index.REGISTER
                        }
                    }
                }
            }
        }
        // Skipping sends no request and goes straight to registration.
        requireView().findViewById<TextView>(R.id.btnSkip).setOnClickListener {
            viewModel.pageIndexLiveData.value = LoginActivity.Index.REGISTER
        }
    }

    /**
     * Scoping to requireActivity rather than this fragment is what makes the instance shared with
     * the activity.
     */
    override fun setViewModel(): LoginViewModel {
        return ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(LoginViewModel::class.java)
    }
}
