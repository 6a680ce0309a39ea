/*
 * Loads the member card for the current account token and, on success, shows one child fragment:
 * the detail view when the card says the user is a member, otherwise the product view. Account
 * changes and member-status changes only set a refresh flag. The reload then runs the next time
 * this fragment resumes or becomes visible, and the flag is cleared there. The view model comes
 * from the activity's store, so other fragments of the same activity that request this class share
 * it.
 */
package com.selvelio.txg.module.member.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.member.vm.MemberCardViewModel

class MemberFragment : ViewModelFragment<MemberCardViewModel>() {

    /**
     * Set by the two change subscriptions and cleared after one reload, so several changes while
     * hidden still cause only a single request.
     */
    private var refresh = false

    override fun getLayoutResId(): Int = R.layout.fragment_member

    /**
     * Lazy so that each child is built once and reused by showFragment when the card's member
     * state flips between reloads.
     */
    private val memberDetailFragment by lazy {
        MemberDetailFragment()
    }

    private val memberProductFragment by lazy {
        MemberProductFragment()
    }

    override fun initViewModel() {
        viewModel.memberCardLiveData.observe(viewLifecycleOwner, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // A null response or null data leaves whichever child is currently shown in place.
                it.response?.data?.let { card ->
                    showFragment(if (card.isMember) memberDetailFragment else memberProductFragment)
                }
            }
        })
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner, Observer {
            //账号改变，刷新数据
            refresh = true
        })
        viewModel.memberStatusChangeSubscribe().observe(viewLifecycleOwner, Observer {
            //会员状态改变，刷新数据
            refresh = true
        })
    }

    override fun initData() {
        viewModel.getMemberCard(AccountManager.token)
    }

    override fun onResume() {
        super.onResume()
        if (refresh) {
            initData()
            refresh = false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && refresh) {
            initData()
            refresh = false
        }
    }

    /**
     * Hides every existing child, adds the target only on its first use, then shows it. Switching
     * back and forth therefore toggles visibility instead of recreating fragments.
     */
    private fun showFragment(fragment: Fragment) {
        val ft = childFragmentManager.beginTransaction()
        for (item in childFragmentManager.fragments) {
            ft.hide(item)
        }
        if (!fragment.isAdded) {
            ft.add(R.id.containerMember, fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        }
        ft.show(fragment).commit()
    }

    override fun setViewModel(): MemberCardViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        // Scoped to requireActivity(), so this needs the fragment to be attached.
        return ViewModelProvider(requireActivity(), factory).get(MemberCardViewModel::class.java)
    }

}
