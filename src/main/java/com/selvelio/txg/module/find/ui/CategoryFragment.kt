/*
 * Shows a two-column staggered feed fetched through FindViewModel with the account token, loading
 * further pages as the list scrolls. initData asks for the first page and attaches one observer
 * that either replaces or appends adapter items, depending on isLoadMore, and sets the load-more
 * footer from hasMore. Account, membership and logout events only set a refresh flag. The reload
 * waits for onResume or for the fragment being shown again. The post button shows only for
 * members, and a successful publish reloads the feed.
 */
package com.selvelio.txg.module.find.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.selvelio.lib.base.AccountChangeEvent
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.LogoutEvent
import com.selvelio.lib.base.MemberStatusChangeEvent
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindAdapter
import com.selvelio.txg.module.find.entity.FindListResponse
import com.selvelio.txg.module.find.vm.FindViewModel

class CategoryFragment : ViewModelFragment<FindViewModel>() {

    override fun setViewModel(): FindViewModel = ViewModelProvider(
        this, ViewModelProvider.AndroidViewModelFactory(
            BaseApplication.INSTANCE
        )
    )[FindViewModel::class.java]

    private val findAdapter = FindAdapter()
    /**
     * Set by account, membership and logout events, and cleared once a reload has run, so several
     * events before the next resume or show cause a single reload.
     */
    private var refresh = false
    /**
     * Request code given to the publish screen; onActivityResult matches it before reloading.
     */
    private val requestCodeRefresh = 10000

    init {
        // Registered at construction, before any view exists; unlike initData, this call omits the
        // true argument to findList.
        findAdapter.loadMoreModule?.setOnLoadMoreListener { viewModel.findList(AccountManager.token) }
    }

    override fun getLayoutResId() = R.layout.fragment_category

    override fun initUI() {
        requireView().findViewById<TitleBar>(R.id.titleFind).setFragmentStatusBar()
        requireView().findViewById<RecyclerView>(R.id.rvFind).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = findAdapter
        }
        // Shown by the adapter whenever the list it holds is empty.
        findAdapter.setEmptyView(R.layout.layout_empty_data)
        requireView().findViewById<ImageView>(R.id.ivFindPost).setOnClickListener {
            FindArticlePublishActivity.publishArticle(this, requestCodeRefresh)
        }
    }

    override fun initData() {
        // Attach the observer only if none is registered yet
        viewModel.findList(AccountManager.token, true).takeIf { !it.hasObservers() }
            ?.observe(viewLifecycleOwner, Observer<HttpResponse<FindListResponse>> {
                when (it.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        // A success with no data leaves the list, the post button and the footer
                        // unchanged.
                        it.response?.data?.let { findListResponse ->
                            requireView().findViewById<ImageView>(R.id.ivFindPost).visibility =
                                if (findListResponse.isMember) View.VISIBLE else View.GONE
                            if (findListResponse.isLoadMore) {
                                findAdapter.addData(findListResponse.list)
                            } else {
                                findAdapter.setNewData(findListResponse.list)
                            }
                            // When hasMore is false, loadMoreEnd marks paging finished, so
                            // scrolling to the bottom stops asking for more pages.
                            if (findListResponse.hasMore) {
                                findAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                findAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                    }
                    // Marking load-more as failed lets the footer offer another attempt instead of
                    // staying in its loading state.
                    HttpResponseStatus.Status.FAILURE -> {
                        it.exception?.printStackTrace()
                        toast(it.statusTip)
                        findAdapter.loadMoreModule?.loadMoreFail()
                    }
                }
            })

    }

    override fun initViewModel() {
        // These three observers only set the flag, so a change that happens while the fragment is
        // in the background does not fetch at once.
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner, Observer<AccountChangeEvent> {
            refresh = true
        })
        viewModel.memberStatusChangeSubscribe().observe(viewLifecycleOwner, Observer<MemberStatusChangeEvent> {
            refresh = true
        })
        viewModel.logoutSubscribe().observe(viewLifecycleOwner, Observer<LogoutEvent> {
            refresh = true
        })

    }


    /**
     * Fragments switched with show and hide do not get onResume, so this path covers them; the
     * reload runs only when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && refresh) {
            initData()
            refresh = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A published article reloads the feed from its first page.
        if (requestCode == requestCodeRefresh && resultCode == Activity.RESULT_OK) initData()
    }

    /**
     * Covers returning from another activity or the background while a refresh is pending.
     */
    override fun onResume() {
        super.onResume()
        if (refresh) {
            initData()
            refresh = false
        }
    }

}
