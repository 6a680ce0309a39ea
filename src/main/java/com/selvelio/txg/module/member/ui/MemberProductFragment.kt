/*
 * Shows a member's product grid and interest list, both fed by a MemberCardViewModel scoped to the
 * host activity. initData starts the first product request and sets the interest list to
 * collapsed. The observers in initViewModel then push results into the two adapters and end the
 * refresh or load-more state of refreshLayout. initUI wires the title bar to fade in on scroll, a
 * back-to-top button, the interest footer toggle, and pull-to-refresh and load-more requests.
 */
package com.selvelio.txg.module.member.ui

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.adapter.InterestHorizontalAdapter
import com.selvelio.txg.module.member.adapter.MemberProductAdapter
import com.selvelio.txg.module.member.entity.InterestEntity
import com.selvelio.txg.module.member.vm.MemberCardViewModel
import com.selvelio.txg.utils.GridItemDecoration
import kotlinx.android.synthetic.main.fragment_member_product.view.*

class MemberProductFragment : ViewModelFragment<MemberCardViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_member_product

    private val horizontalAdapter = InterestHorizontalAdapter()
    private val productAdapter = MemberProductAdapter()

    // Scroll distance over which the title bar goes from clear to opaque. It stays 0 until the
    // title's first layout sets it.
    private var maxScrollHeight = 0

    override fun initViewModel() {
        viewModel.memberProductListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { data ->
                        if (data.loadMore) {
                            productAdapter.addData(data.data)
                        } else {
                            productAdapter.setNewData(data.data.toMutableList())
                            view?.let { v ->
                                v.refreshLayout.finishRefresh()
                            }
                        }
                        // If more pages remain, load-more is ended right away and stays available.
                        // Otherwise the layout is marked as having no more data.
                        if (data.hasMore) {
                            view?.let { v ->
                                v.refreshLayout.finishLoadMore(0, true, false)
                            }
                        } else {
                            view?.let { v ->
                                v.refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                }
                // The failure does not say which request failed, so both the refresh and load-more
                // states are ended.
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    view?.let { v ->
                        v.refreshLayout.finishRefresh()
                        v.refreshLayout.finishLoadMore()
                    }
                }
                else -> {}
            }
        })

        viewModel.interestExpand.observe(this, Observer {
            // Interest data comes from the card response, not from this observer's value. If the
            // card has not loaded yet, toggling changes nothing.
            viewModel.memberCardLiveData.value?.response?.data?.cardInfo?.let { entity ->
                if (it) {
                    horizontalAdapter.setNewData(entity.interest)
                } else {
                    // Collapsed: all interest contents merged into one item, followed by a footer item
                    val list = mutableListOf<InterestEntity>()
                    val skiplist = InterestEntity()
                    skiplist.itemType = 0
                    entity.interest.forEach { interest ->
                        skiplist.content.addAll(interest.content)
                    }
                    list.add(skiplist)
                    // This footer item comes after the merged item and carries expand = false.
                    list.add(InterestEntity().apply {
                        itemType = 1
                        expand = false
                    })
                    horizontalAdapter.setNewData(list)
                }
            }
        })
    }

    override fun initUI() {
        view?.let { v ->
            v.titleMember.setFragmentStatusBar()
            v.titleMember.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // For example, a 1080 px wide screen and a 200 px title give 880. The listener
                    // is removed on the next line, so this runs only once.
                    maxScrollHeight = ScreenUtil.getScreenWidth(requireContext()) - v.titleMember.measuredHeight
                    v.titleMember.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            v.rvMemberProduct.layoutManager = GridLayoutManager(activity, 2)
            v.rvMemberProduct.addItemDecoration(
                GridItemDecoration(ScreenUtil.dip(requireContext(), 20),
                    ScreenUtil.dip(requireContext(), 12)))
            v.rvMemberProduct.adapter = productAdapter
            v.scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
                if (scrollY <= maxScrollHeight) {
                    // For example, scrollY 440 with maxScrollHeight 880 gives alpha (0.5 ×
                    // 255).toInt() = 127.
                    val alpha = (scrollY.toFloat() / maxScrollHeight * 255).toInt()
                    v.titleMember.setBackgroundColor(Color.argb(alpha, 239, 214, 184))
                } else {
                    v.titleMember.setBackgroundColor(Color.argb(255, 239, 214, 184))
                }
                // The back-to-top button shows only after more than 2000 px of scrolling.
                v.ivMemberTop.visibility = if (scrollY > 2000) View.VISIBLE else View.GONE
            }
            v.ivMemberTop.setOnClickListener {
                v.scrollView.smoothScrollTo(0, 0)
            }

            v.rvMemberInterest.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = horizontalAdapter.apply {
                    setOnItemChildClickListener { _, view, _ ->
                        if (view.id == R.id.tvInterestFooter) {
                            // Only the footer view toggles the state. A null current value becomes
                            // false, which is collapsed.
                            viewModel.interestExpand.value = viewModel.interestExpand.value?.not() ?: false
                        }
                    }
                }
            }

            v.refreshLayout.setEnableRefresh(true)
            v.refreshLayout.setEnableLoadMore(true)
            // true asks for the first page again; load-more passes false to ask for the next page.
            v.refreshLayout.setOnRefreshListener { viewModel.getProductList(AccountManager.token, true) }
            v.refreshLayout.setOnLoadMoreListener { viewModel.getProductList(AccountManager.token, false) }
        }
    }

    override fun initData() {
        viewModel.getProductList(AccountManager.token, true)
        // Starts collapsed. The interestExpand observer builds the merged list if card info is
        // already present.
        viewModel.interestExpand.value = false
    }

    // The ViewModel is scoped to the activity, so every fragment in that activity using this call
    // shares one instance and its LiveData.
    override fun setViewModel() = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(MemberCardViewModel::class.java)
}
