package com.selvelio.lib.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

// 带 ViewModel 的页面 | Screen with a view model, created before initUI
abstract class ViewModelActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var viewModel: VM

    abstract fun setViewModel(): VM

    // 按类型创建本页的 ViewModel | View model of the given type, scoped to this screen
    inline fun <reified T : BaseViewModel> generateViewModel(): T =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(T::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, because BaseActivity.onCreate runs initUI, initViewModel and
        // initData, which use viewModel.
        viewModel = setViewModel()
        super.onCreate(savedInstanceState)
    }
}
