/*
 * Shows the help guide list in a RecyclerView, loaded through SettingViewModel.guideList and
 * reloaded on pull to refresh. Tapping an entry opens it with WelfareActivity.guide, passing its
 * id and title. Results arrive on guideListLiveData, whose observer replaces the rows and closes
 * the refresh header.
 */
package com.selvelio.txg.module.mine.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.WelfareActivity
import com.selvelio.txg.module.mine.adapter.HelpAdapter
import com.selvelio.txg.module.mine.vm.SettingViewModel

/**
 * 帮助列表，导航列表
 */
class GuideListActivity : ViewModelActivity<SettingViewModel>() {

    /**
     * Created with the activity, so the click listener and the observer work on the same adapter
     * instance.
     */
    private val helpAdapter = HelpAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_guide_list

    override fun statusTitleBar(): View? = findViewById(R.id.titleHelp)

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvHelp).apply {
            layoutManager = LinearLayoutManager(this@GuideListActivity)
            adapter = helpAdapter
        }
        helpAdapter.setOnItemClickListener { _, _, position ->
            helpAdapter.data[position].let { WelfareActivity.guide(this, it.id, it.title) }
        }

        // Pull to refresh reuses initData, so a refresh sends the same request as the first load.
        findViewById<SmartRefreshLayout>(R.id.refreshHelp).setOnRefreshListener { initData() }
    }

    override fun initData() {
        viewModel.guideList()
    }

    override fun initViewModel() {
        viewModel.guideListLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // A null data list leaves the rows unchanged, but the refresh still
                        // finishes as successful.
                        this.data?.let { helpAdapter.setNewData(it) }
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshHelp).finishRefresh()
                }
                else -> findViewById<SmartRefreshLayout>(R.id.refreshHelp).finishRefresh(false)
            }
        })
    }

    override fun setViewModel(): SettingViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(SettingViewModel::class.java)
    }
}
