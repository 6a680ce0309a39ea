/*
 * Runs the membership payment flow in one container, starting on the pay fragment and switching to
 * the success fragment when the shared view model signals it. The product and invite code passed
 * by start are stored on the activity-scoped view model in initUI, before any fragment is shown.
 * showFragment hides every attached fragment and adds the target only on first use, so both
 * fragments stay attached once added. Back press then leaves the flow for MainActivity.
 */
package com.selvelio.txg.module.member.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.member.entity.MemberProductUIEntity
import com.selvelio.txg.module.member.vm.MemberCardViewModel
import kotlinx.android.synthetic.main.activity_member_pay.*

class MemberPayActivity : ViewModelActivity<MemberCardViewModel>() {

    private val payFragment: MemberPayFragment by lazy { MemberPayFragment() }

    private val paySuccessFragment: MemberPaySuccessFragment by lazy { MemberPaySuccessFragment() }

    override fun getLayoutResId(): Int = R.layout.activity_member_pay

    override fun statusTitleBar(): View = titleMemberPay

    override fun initUI() {

        viewModel.run {

            // The cast throws if the extra is missing or of another type, so the activity must be
            // opened through start.
            productUIEntity = intent.getSerializableExtra(PRODUCT) as MemberProductUIEntity

            inviteCode = intent.getStringExtra(INVITED_CODE)
        }

        showFragment(payFragment)
    }

    override fun initViewModel() {

        viewModel.fragmentChangeLiveData.observe(this, Observer {

            // Only a true value switches pages; false leaves the current fragment shown.
            if (it) {

                showFragment(paySuccessFragment)
            }
        })
    }

    override fun onBackPressed() {

        // Once the success page is shown, go back to the main screen
        if (supportFragmentManager.fragments.size > 1) {

            Intent(this, MainActivity::class.java).run {

                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the
                // activities above it, this one included.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

                startActivity(this)
            }
        } else {

            super.onBackPressed()
        }
    }

    private fun showFragment(fragment: Fragment) {

        supportFragmentManager.beginTransaction().run {

            supportFragmentManager.fragments.forEach {

                hide(it)
            }

            // Adding the same instance twice would throw, so later calls only show it.
            if (!fragment.isAdded) {

                add(R.id.containerMember, fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            }

            show(fragment).commit()
        }
    }

    override fun setViewModel(): MemberCardViewModel =

        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MemberCardViewModel::class.java)

    companion object {

        private var PRODUCT = "product"

        private var INVITED_CODE = "invited"

        // The extra keys are private to the companion, so this method is the way to build an
        // intent that initUI can read.
        fun start(activity: Activity, uiEntity: MemberProductUIEntity, inviteCode: String) {

            Intent(activity, MemberPayActivity::class.java)
                .putExtra(PRODUCT, uiEntity)
                .putExtra(INVITED_CODE, inviteCode)
                .run {

                    activity.startActivity(this)
                }
        }
    }
}
