/*
 * Shows the user agreement fetched through LoginViewModel.userAgreement(), renders its HTML into
 * tvAgreement and finishes if the request fails. When opened through startForResult it works as a
 * consent screen, and confirming returns RESULT_OK with AGREE set to true. When opened through
 * normal it hides the button and is read-only.
 */
package com.selvelio.txg.module.login.ui

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus.Status
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.LoginViewModel
import kotlinx.android.synthetic.main.activity_agreement.*

class UserAgreementActivity : ViewModelActivity<LoginViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_agreement

    override fun statusTitleBar(): View = titleAgreement

    override fun initUI() {
        btnConfirm.setOnClickListener {
            // The incoming intent is reused as the result data, so the caller gets back its TYPE
            // extra along with AGREE.
            intent.putExtra(AGREE, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Read-only mode: no confirm button
        if (intent.getIntExtra(TYPE, 0) == 1) {
            btnConfirm.visibility = View.GONE
        }
    }

    override fun initData() {
        viewModel.userAgreement().run {
            // The observer is attached only when none exists yet, so that a repeated initData on
            // the same LiveData doesn't add duplicates.
            if (!hasObservers())
                observe(this@UserAgreementActivity, Observer {
                    handlerResponseStatus(it.status, it.statusTip)
                    when (it.status) {
                        Status.SUCCESS -> {
                            tvAgreement.text = Html.fromHtml(it.response?.data?.content)
                        }
                        Status.FAILURE -> finish()
                        else -> {}
                    }
                })
        }
    }

    override fun setViewModel(): LoginViewModel =
        ViewModelProvider(this, AndroidViewModelFactory(this.application))[LoginViewModel::class.java]

    companion object {

        /**
         * Value 0, also the default when the extra is absent, means consent mode; 1 means
         * read-only.
         */
        private var TYPE = "type"

        /**
         * Started from a Fragment so that the result and requestCode come back to that fragment's
         * onActivityResult.
         */
        fun startForResult(fragment: Fragment, requestCode: Int) =
            fragment.startActivityForResult(
                Intent(fragment.activity, UserAgreementActivity::class.java)
                    .putExtra(TYPE, 0), requestCode
            )

        fun normal(activity: Activity) =
            activity.startActivity(Intent(activity, UserAgreementActivity::class.java).putExtra(TYPE, 1))
    }
}
