/*
 * Lists member orders in a pull-to-refresh RecyclerView and lets the user claim an order through a
 * popup. Pull-to-refresh and a successful claim both call initData, which asks the view model for
 * the order list. Results arrive on orderListLiveData, whose observer ends the refresh or
 * load-more state and then replaces or appends adapter rows according to the response's loadMore
 * flag. Claim results arrive on memberReceiveLiveData.
 */
package com.selvelio.txg.module.member.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus.Status
import com.selvelio.txg.R
import com.selvelio.txg.module.member.adapter.MemberOrderAdapter
import com.selvelio.txg.module.member.entity.MemberOrderEntity
import com.selvelio.txg.module.member.vm.MemberListViewModel
import com.selvelio.txg.module.order.popup.OrderReceivePopupWindow
import kotlinx.android.synthetic.main.activity_member_order.*

class MemberOrderListActivity : ViewModelActivity<MemberListViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_member_order

    private val orderAdapter = MemberOrderAdapter()

    // Created on the first claim tap; its callback ignores the first argument and passes the id to
    // memberReceive.
    private val receivePopupWindow: OrderReceivePopupWindow by lazy {

        OrderReceivePopupWindow(this) { _, id ->

            viewModel.memberReceive(id)
        }
    }

    override fun statusTitleBar(): View = titleMember

    override fun initUI() {

        rvMemberOrder.layoutManager = LinearLayoutManager(this)

        rvMemberOrder.adapter = orderAdapter

        orderAdapter.run {

            // Without this registration the child click listener below never fires for the claim
            // button.
            addChildClickViewIds(R.id.tvMemberOrderReceive)

            setEmptyView(R.layout.layout_empty_data)

            setOnItemClickListener { _, _, position ->

                MemberOrderDetailActivity.open(this@MemberOrderListActivity, data[position].id)
            }

            setOnItemChildClickListener { _, view, position ->

                if (view.id == R.id.tvMemberOrderReceive) {

                    // The id is read from the adapter's current rows, so it matches what the user
                    // tapped.
                    receivePopupWindow.setData(0, data[position].id)
                    receivePopupWindow.showPopupWindow()
                }
            }
        }

        refreshMember.run {

            setOnRefreshListener {

                initData()
            }
        }
    }

    override fun initData() {

        viewModel.orderList(true)
    }

    override fun initViewModel() {

        viewModel.orderListLiveData.observe(this, Observer { response ->

            when (response.status) {

                Status.SUCCESS -> {

                    response.response?.run {

                        // A load-more page settles the footer, complete when hasMore is true and
                        // ended otherwise, while a first-page response only stops the
                        // pull-to-refresh spinner.
                        if (loadMore) {

                            if (hasMore) {

                                orderAdapter.loadMoreModule?.loadMoreComplete()
                            } else {

                                orderAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        } else {

                            refreshMember.finishRefresh()
                        }

                        // Further pages are appended, a refresh replaces the list
                        if (loadMore) {

                            orderAdapter.addData(data)
                        } else {

                            // toMutableList hands the adapter a new list of its own.
                            orderAdapter.setNewData(data.toMutableList())
                        }
                    }
                }
                Status.FAILURE -> {

                    response.exception?.printStackTrace()

                    toast(response.statusTip)

                    // Failures are routed by the view model's page counter rather than a response
                    // flag: above page 1 the footer shows a load failure, otherwise refresh ends
                    // as unsuccessful.
                    if (viewModel.page > 1) {

                        orderAdapter.loadMoreModule?.loadMoreFail()
                    } else {

                        refreshMember.finishRefresh(false)
                    }
                }
                else -> {}
            }
        })

        viewModel.memberReceiveLiveData.observe(this, Observer { response ->

            handlerResponseStatus(response.status, response.statusTip)

            // A successful claim reloads the list so the claimed order shows its new state.
            if (response.status == Status.SUCCESS) {

                initData()
            }
        })
    }

    // An activity-scoped provider returns the same view model across configuration changes.
    override fun setViewModel(): MemberListViewModel =

        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MemberListViewModel::class.java)
}
