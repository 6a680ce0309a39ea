/*
 * Shows a paged list of member rebates for the type stored in the fragment arguments. initData,
 * which pull-to-refresh also calls, requests the first page, and the adapter's load-more listener
 * requests each later page. One observer handles both kinds of result: the response says whether
 * to append or replace and whether more pages remain.
 */
package com.selvelio.txg.module.member.ui

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.module.member.adapter.MemberRebateAdapter
import com.selvelio.txg.module.member.vm.MemberListViewModel
import kotlinx.android.synthetic.main.fragment_collection.*

class MemberRebateFragment : ViewModelFragment<MemberListViewModel>() {
    private val layoutResId: Int = R.layout.fragment_collection
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    // The load-more listener requests with the third argument false, unlike a pull-to-refresh.
    private val rebateAdapter = MemberRebateAdapter().apply {
        // viewModel and arguments are read only when the listener fires, not when the adapter is
        // built during property initialisation.
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.rebateList(arguments?.getInt(TYPE) ?: 0, "", false)
        }
    }

    override fun initUI() {
        rvCollection.layoutManager = LinearLayoutManager(requireContext())
        rvCollection.adapter = rebateAdapter
        rebateAdapter.setEmptyView(R.layout.layout_empty_data)
        refreshCollection.setOnRefreshListener { initData() }
    }

    override fun initData() {
        // A missing bundle or key gives type 0, the same fallback the load-more listener uses, so
        // refresh and load-more ask for the same list.
        val type = arguments?.getInt(TYPE) ?: 0
        viewModel.rebateList(type, "", true)
    }

    override fun initViewModel() {
        viewModel.rebateListLiveData.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        refreshCollection.finishRefresh()
                        // loadMoreComplete lets the next scroll to the end fire the listener
                        // again, while loadMoreEnd stops further load-more requests.
                        if (response.hasMore) {
                            rebateAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            rebateAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        // The response itself says whether it came from a load-more request, so
                        // appending or replacing follows the request that produced it.
                        if (response.loadMore) {
                            rebateAdapter.addData(response.data)
                        } else {
                            rebateAdapter.setNewData(response.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page above 1 is taken to mean the failure came from a load-more, so the
                    // footer shows it; otherwise the refresh header stops with a failure flag.
                    if (viewModel.page > 1) {
                        rebateAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshCollection.finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
    }

    override fun setViewModel(): MemberListViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        // The ViewModel is scoped to this fragment, so each instance, such as one per type, keeps
        // its own list and page count.
        return ViewModelProvider(this, factory).get(MemberListViewModel::class.java)
    }

    companion object {
        private var TYPE = "type"
        fun newInstance(type: Int): MemberRebateFragment {
            return MemberRebateFragment().apply {
                arguments = bundleOf(TYPE to type)
            }
        }
    }
}
