/*
 * Shows the membership success screen; its one button triggers the host activity's back handling
 * and does nothing when no activity is attached.
 */
package com.selvelio.txg.module.member.ui

import com.selvelio.lib.base.BaseFragment
import com.selvelio.txg.R
import kotlinx.android.synthetic.main.fragment_member_success.*

class MemberPaySuccessFragment : BaseFragment() {

    private val layoutResId     =   R.layout.fragment_member_success

    override fun getLayoutResId(): Int {

        return layoutResId
    }

    override fun initUI() {
        tvMemberBackHome.setOnClickListener {
            this.activity?.onBackPressed()
        }
    }


}
