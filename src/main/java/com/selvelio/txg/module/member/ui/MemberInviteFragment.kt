/*
 * Shows a paged, pull-to-refresh list of invited members for one type chosen when the fragment is
 * created. The type travels in the fragment arguments and is read again on every request to
 * MemberListViewModel. initData asks for a fresh list, while the adapter's load-more listener asks
 * for further pages. A single observer on inviteListLiveData uses the response's loadMore and
 * hasMore flags to decide which spinner or footer to stop, and whether rows are replaced or
 * appended.
 */
package com.selvelio.txg.module.member.ui

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.module.member.adapter.MemberInviteAdapter
import com.selvelio.txg.module.member.vm.MemberListViewModel
import kotlinx.android.synthetic.main.fragment_collection.*

class MemberInviteFragment : ViewModelFragment<MemberListViewModel>() {

    companion object {
        /**
         * Key under which newInstance stores the type and both request paths read it back; a
         * missing arguments bundle falls back to type 0.
         */
        private var TYPE = "type"

        fun newInstance(type: Int) = MemberInviteFragment().apply { arguments = bundleOf(TYPE to type) }
    }

    // The listener reads viewModel and arguments only when it fires, not when the adapter is built
    // with the fragment.
    private val inviteAdapter = MemberInviteAdapter().apply {
        // Scrolling to the end asks for the next page; pull-to-refresh restarts at page 1.
        loadMoreModule?.setOnLoadMoreListener { viewModel.inviteList(arguments?.getInt(TYPE) ?: 0) }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_collection

    override fun initUI() {
        rvCollection.layoutManager = LinearLayoutManager(requireContext())
        rvCollection.adapter = inviteAdapter
        val decoration = DividerItemDecoration(requireContext(),DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(),R.drawable.divider_vertical_1)?.let { decoration.setDrawable(it) }
        rvCollection.addItemDecoration(decoration)
        inviteAdapter.setEmptyView(R.layout.layout_empty_data)
        // Reuses initData, so a pull repeats exactly the request made on first load.
        refreshCollection.setOnRefreshListener { initData() }
    }

    override fun initData() {
        // Unlike the load-more listener, this call passes true; it is the request both the initial
        // load and pull-to-refresh issue.
        viewModel.inviteList(arguments?.getInt(TYPE) ?: 0, true)
    }

    override fun initViewModel() {
        viewModel.inviteListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        // A refresh response only stops the pull spinner; for a page response
                        // hasMore picks between re-arming the footer and showing the end footer.
                        // For example, a later page with hasMore false calls loadMoreEnd.
                        if (!loadMore) {
                            refreshCollection.finishRefresh()
                        } else if (hasMore) {
                            inviteAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            inviteAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        // Refresh results replace the list so stale rows disappear; page results
                        // are appended after the existing rows.
                        if (loadMore) {
                            inviteAdapter.addData(data)
                        } else {
                            inviteAdapter.setNewData(data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // The view model's page counter tells which request failed: above 1 it was a
                    // next page, so only the footer shows a failed state; otherwise the refresh
                    // spinner stops as unsuccessful.
                    if (viewModel.page > 1) {
                        inviteAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshCollection.finishRefresh(false)
                    }
                }
                else -> {}
            }
        }
    }

    override fun setViewModel(): MemberListViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so each instance gets
        // its own.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(MemberListViewModel::class.java)
    }
}
