/*
 * Shows one paged list of coupons of a single type, backed by CouponViewModel. The type arrives as
 * a fragment argument and is copied into the view model's useType in initData, which then requests
 * the first page. Pull-to-refresh and the adapter's load-more trigger further requests. Results
 * come back through two LiveData streams observed in initViewModel. One fills or extends the list
 * and closes the refresh or load-more indicator, and the other reports a claimed coupon and
 * redraws that row.
 */
package com.selvelio.txg.module.mine.ui

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.CouponCenterAdapter
import com.selvelio.txg.module.mine.entity.CouponEntity
import com.selvelio.txg.module.mine.vm.CouponViewModel

class CouponCenterFragment : ViewModelFragment<CouponViewModel>() {
    companion object {
        /**
         * Bundle key under which newInstance stores the type; initData reads it back.
         */
        private val TYPE = "type"
        val TYPE_ALL = 0
        val TYPE_ALL_AREA = 1
        val TYPE_GOODS = 2
        val TYPE_SHOP = 3

        fun newInstance(type: Int): CouponCenterFragment = CouponCenterFragment().apply {
            arguments = bundleOf(TYPE to type)
        }
    }

    /**
     * Built when the fragment object is constructed; the listeners read viewModel only when they
     * fire, not during construction.
     */
    private val couponCenterAdapter = run {
        val adapter = CouponCenterAdapter()
        adapter.loadMoreModule?.setOnLoadMoreListener {
            viewModel.couponCenterList()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val coupon = adapter.data[position]
            when (view.id) {
                R.id.tvCouponGet -> {
                    // The row position is passed along with the coupon id, and the success
                    // observer later refreshes the row at the returned uiPosition.
                    viewModel.getCoupon(coupon.id, position)
                }
                R.id.viewCoupon -> {
                    // Flips the row's shown flag locally, without any request, and redraws only
                    // that row.
                    coupon.shown = !coupon.shown
                    adapter.notifyItemChanged(position)
                }
            }
        }
        adapter
    }

    override fun getLayoutResId(): Int = R.layout.fragment_collection

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvCollection).apply rv@ {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = couponCenterAdapter
            // A 20dp top padding with clipToPadding off leaves a gap above the first item while
            // still letting items scroll through that gap.
            setPadding(0, ScreenUtil.dip(context, 20), 0, 0)
            clipToPadding = false
            couponCenterAdapter.setEmptyView(R.layout.layout_empty_data)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection).setOnRefreshListener {
            viewModel.couponCenterList(true)
        }
    }

    override fun initData() {
        // getInt yields 0 when the key is absent, and a missing bundle also gives 0, so both cases
        // fall back to TYPE_ALL.
        viewModel.useType = arguments?.getInt(TYPE) ?: 0
        viewModel.couponCenterList()
    }

    override fun initViewModel() {
        viewModel.getCouponLiveData.observe(viewLifecycleOwner) {
            // Common status handling runs first. The toast and row refresh happen only on SUCCESS
            // with a non-null response, and the default success text is used when msg is null.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { get ->
                    toast(get.msg ?: getString(R.string.coupon_get_success))
                    couponCenterAdapter.refreshItem(get.uiPosition)
                }
            }
        }

        viewModel.couponCenterListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { center ->
                        if (center.loadMore.not()) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection)
                                .finishRefresh()
                        } else {
                            if (center.hasMore) {
                                couponCenterAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                couponCenterAdapter.loadMoreModule?.loadMoreEnd(true)
                            }
                        }
                        if (center.loadMore) {
                            couponCenterAdapter.addData(center.data)
                        } else {
                            couponCenterAdapter.setNewData(center.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page number above 1 is taken to mean the failed call was a load-more, so
                    // only that footer is marked failed; otherwise the refresh is closed as
                    // unsuccessful.
                    if (viewModel.page > 1) {
                        couponCenterAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCollection).finishRefresh(
                            false
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Scoped to this fragment, so each page instance holds its own CouponViewModel with its own
     * useType and page state.
     */
    override fun setViewModel(): CouponViewModel = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
    ).get(CouponViewModel::class.java)
}
