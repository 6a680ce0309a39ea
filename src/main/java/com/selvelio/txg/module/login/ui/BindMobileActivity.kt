/*
 * Runs a two-step flow that binds a mobile number or changes it, inside one container: the
 * number-entry fragment is shown first, and the code fragment is shown once the view model's page
 * flag becomes true. Callers start it through the companion helpers, which set the type extra that
 * the title and the view model both read. Both fragments and this activity share one
 * activity-scoped BindMobileViewModel. When the bind or change request succeeds, the activity
 * returns RESULT_OK and finishes. Any other status is passed only to handlerResponseStatus, and
 * the screen stays open.
 */
package com.selvelio.txg.module.login.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.SPUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.login.vm.BindMobileViewModel
import kotlinx.android.synthetic.main.activity_login.*

class BindMobileActivity : ViewModelActivity<BindMobileViewModel>() {

    private val mobileFragment by lazy { BindMobileFragment() }
    private val codeFragment by lazy { BindMobileCodeFragment() }
    private val layoutResId = R.layout.activity_login

    override fun statusTitleBar(): View = loginTitle

    override fun getLayoutResId(): Int = layoutResId

    override fun initUI() {
        loginTitle.showLeft(true)
            .setLeftIcon(R.drawable.ic_arrow_left_black)
            .setTitleTextContent(getString(if (intent.getIntExtra(TYPE, 0) == 0) R.string.bind_mobile else R.string.change_mobile))
        showFragment(mobileFragment)
    }

    override fun initViewModel() {
        // The type must be set before any fragment submits, because the code fragment branches on
        // it. The token and user id are only read for binding, and a missing user id becomes 0.
        viewModel.type = intent.getIntExtra(TYPE, 0)
        if (viewModel.type == 0) {
            viewModel.token = intent.getStringExtra(TOKEN)
            viewModel.userId = intent.getLongExtra(USER_ID, 0)
        }

        viewModel.pageLiveData.observe(this, Observer {
            // Only true moves to the code step, and false is ignored. The back stack entry lets
            // Back return to the number fragment.
            if (it) {
                showFragment(codeFragment, true)
            }
        })

        viewModel.bindMobileLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(it.response?.msg ?: "绑定成功")

                // A success without noviceWelfare stores nothing here, and the caller still
                // gets RESULT_OK.
                it.response?.data?.noviceWelfare?.let { welfare ->
                    SPUtil.getInstance()
                        .putString(NOVICE_WELFARE, welfare)
                }

                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        viewModel.changeMobileLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(it.response?.msg ?: "更换成功")

                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    // Hides every fragment the manager holds, then adds the target only if it is not already
    // added, so the lazy instances are reused rather than duplicated. It then shows the target in
    // the same commit. Capping the lifecycle at RESUMED lets the added fragment reach its normal
    // resumed state.
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        if (!fragment.isAdded) {
            transaction.add(R.id.loginContainer, fragment)
                .setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        }
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.show(fragment)
            .commit()
    }

    // The activity itself is the ViewModelStoreOwner, so fragments that ask their host activity
    // for this class receive the same instance.
    override fun setViewModel(): BindMobileViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(BindMobileViewModel::class.java)

    companion object {
        private val TYPE = "type"
        private val TOKEN = "token"
        private val USER_ID = "userId"
        val NOVICE_WELFARE = "noviceWelfare"

        // Starts binding (type 0) and carries the token and user id the bind step needs. The
        // result arrives at the caller under requestCode.
        fun loginBind(activity: Activity, token: String, userId: Long, requestCode: Int) {
            val intent = Intent(activity, BindMobileActivity::class.java)
                .putExtra(TYPE, 0)
                .putExtra(TOKEN, token)
                .putExtra(USER_ID, userId)
            activity.startActivityForResult(intent, requestCode)
        }

        // Starts changing (type 1) with no token or user id.
        fun changeMobile(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, BindMobileActivity::class.java)
                .putExtra(TYPE, 1)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
