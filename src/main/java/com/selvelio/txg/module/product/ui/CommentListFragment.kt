/*
 * Shows one paged list of comments for the goods id and type read from the fragment arguments.
 * Pull-to-refresh and initData call commentList(true), while the adapter's load-more listener
 * calls commentList(false). Both results come back through commentListLiveData. On success, the
 * response's loadMore flag decides whether rows are appended or replace the list, and which
 * indicator is closed. On failure, the view model's page number makes that choice.
 */
package com.selvelio.txg.module.product.ui

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.CommentListAdapter
import com.selvelio.txg.module.product.vm.CommentListViewModel
import kotlinx.android.synthetic.main.fragment_order_list.*

class CommentListFragment : ViewModelFragment<CommentListViewModel>() {
    // The listener reads viewModel only when load-more fires, not when the adapter is built.
    private val commentAdapter: CommentListAdapter = CommentListAdapter().apply {
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.commentList(false)
        }
    }

    override fun setViewModel(): CommentListViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        return ViewModelProvider(this, factory).get(CommentListViewModel::class.java)
    }

    override fun getLayoutResId() = R.layout.fragment_order_list

    override fun initUI() {
        rvOrderList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = commentAdapter
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        }
        commentAdapter.setEmptyView(R.layout.layout_empty_data)

        refreshOrder.setOnRefreshListener {
            initData()
        }
    }

    override fun initViewModel() {
        viewModel.also {
            // If the arguments are missing, goodsId and type stay at 0.
            it.goodsId = arguments?.getLong(GOODS_ID) ?: 0
            it.type = arguments?.getInt(TYPE) ?: 0
        }
        viewModel.commentListLiveData.observe(viewLifecycleOwner, {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        // Example: a load-more response with hasMore false calls
                        // loadMoreEnd(true), which ends paging. A refresh response only stops the
                        // refresh spinner, whatever hasMore says.
                        if (loadMore) {
                            if (hasMore) {
                                commentAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                commentAdapter.loadMoreModule?.loadMoreEnd(true)
                            }
                        } else {
                            refreshOrder.finishRefresh()
                        }
                        if (loadMore) {
                            commentAdapter.addData(data)
                        } else {
                            // toMutableList gives the adapter its own new list, so later appends
                            // do not touch the response's data.
                            commentAdapter.setNewData(data.toMutableList())
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // page > 1 separates a failed follow-up page from a failed first load. For
                    // example, if page 2 fails, the load-more footer is marked failed; if page 1
                    // fails, the refresh ends as unsuccessful.
                    if (viewModel.page > 1) {
                        commentAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshOrder.finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
    }

    override fun initData() {
        viewModel.commentList(true)
    }

    companion object {
        /**
         * newInstance writes these keys into the bundle and initViewModel reads them back, so the
         * two must match.
         */
        private var TYPE = "type"
        private var GOODS_ID = "goodsId"
        fun newInstance(goodsId: Long, type: Int): Fragment {
            return CommentListFragment().apply {
                arguments = bundleOf(TYPE to type, GOODS_ID to goodsId)
            }
        }
    }
}
