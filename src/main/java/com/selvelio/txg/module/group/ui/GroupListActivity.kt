/*
 * Shows a two-column paged product grid under a banner, driven by groupListLiveData. initData asks
 * for the first page. Reaching the end asks for the next page through loadList(false). A success
 * either replaces the list and banner (first page) or appends goods (later pages), then tells
 * load-more whether more remain. listType, loadList and openProduct are open, so a subclass can
 * reuse the screen over another source, as PromotionListActivity does.
 */
package com.selvelio.txg.module.group.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.group.adapter.GroupListAdapter
import com.selvelio.txg.module.group.vm.GroupListViewModel
import com.selvelio.txg.module.home.adapter.HomeBannerAdapter
import com.selvelio.txg.module.home.entity.BannerEntity
import com.youth.banner.Banner

/**
 * 拼团商品列表 | Banners and a paged list of group-buy products; a product opens its group page.
 */
open class GroupListActivity : ViewModelActivity<GroupListViewModel>() {

    /**
     * lazy puts off calling the open listType() until first use, not while this base class is
     * being built.
     */
    protected val groupListAdapter by lazy { GroupListAdapter(listType()) }

    override fun getLayoutResId(): Int = R.layout.activity_group_list

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleGroupList)

    override fun setViewModel(): GroupListViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(GroupListViewModel::class.java)

    /** The adapter's type: group-buy here, flash sale for promotions. */
    open fun listType() = GroupListAdapter.TYPE_GROUP

    /** Loads a page: the first when restart, else the next. */
    open fun loadList(restart: Boolean) = viewModel.getGroup(restart)

    open fun openProduct(id: String) = GroupDetailActivity.normalProduct(this, id)

    override fun initUI() {
        // Load-more always asks for the next page, never a restart.
        groupListAdapter.loadMoreModule.setOnLoadMoreListener { loadList(false) }
        // The item id is a String; each openProduct override decides how to use it.
        groupListAdapter.setOnItemClickListener { _, _, position -> openProduct(groupListAdapter.data[position].id) }
        findViewById<RecyclerView>(R.id.rvGroupList).apply {
            layoutManager = GridLayoutManager(this@GroupListActivity, 2)
            adapter = groupListAdapter
        }
        // The banner is tied to this activity's lifecycle before its adapter is set.
        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerGroupList)
            .addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(this))
    }

    override fun initViewModel() {
        viewModel.groupListLiveData.observe(this, Observer {
            // Status handling runs for every status before the list reacts.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> it.response?.let { resp ->
                    if (resp.loadMore) {
                        groupListAdapter.addData(resp.data.goods)
                    } else {
                        // A first page replaces the list and reloads the banner; the banner is
                        // gone when the reply has no banners.
                        groupListAdapter.setList(resp.data.goods)
                        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerGroupList).apply {
                            visibility = if (resp.data.banner.isEmpty()) View.GONE else View.VISIBLE
                            setDatas(resp.data.banner)
                        }
                    }
                    // hasMore decides between arming the next load and showing the end of the
                    // list.
                    if (resp.hasMore) {
                        groupListAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        groupListAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
                // On failure, load-more shows its failed state.
                HttpResponseStatus.Status.FAILURE -> groupListAdapter.loadMoreModule.loadMoreFail()
                else -> {
                }
            }
        })
    }

    override fun initData() {
        // true starts from the first page.
        loadList(true)
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, GroupListActivity::class.java))
        }
    }
}
