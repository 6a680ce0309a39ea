package com.selvelio.lib.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

// 带 ViewModel 的 Fragment | Fragment with a view model, created in onCreate
abstract class ViewModelFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var viewModel: VM

    abstract fun setViewModel(): VM

    // 按类型创建本 Fragment 的 ViewModel | View model of the given type, scoped to this fragment
    inline fun <reified T : BaseViewModel> createViewModel(): T =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(T::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so viewModel is ready for initViewModel, initUI and
        // initData.
        viewModel = setViewModel()
    }
}
