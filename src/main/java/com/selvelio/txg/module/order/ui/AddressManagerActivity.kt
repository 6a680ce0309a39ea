/*
 * Shows the user's delivery addresses in a pull-to-refresh list, either for managing them or for
 * picking one to return to the caller. The companion starters put a mode flag into the intent, and
 * item clicks read that flag to open the edit screen or to return the chosen entity and finish.
 * The add and edit screens are started with one request code, and a RESULT_OK for it reloads the
 * list through initData. initData maps the view model's list responses onto the refresh control
 * and the adapter.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.order.adapter.AddressListAdapter
import com.selvelio.txg.module.order.entity.OrderAddressEntity
import com.selvelio.txg.module.order.vm.AddressViewModel
import kotlinx.android.synthetic.main.activity_address_manager.*

/**
 * 类描述：收货地址管理
 */
class AddressManagerActivity : ViewModelActivity<AddressViewModel>() {

    companion object {
        private const val TYPE = "type"
        /**
         * Pick mode: a tapped item is sent back as the activity result instead of being opened for
         * editing.
         */
        private const val TYPE_SELECTE = 0
        private const val TYPE_NORMAL = 1
        fun selectAddress(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    AddressManagerActivity::class.java
                ).putExtra(
                    TYPE,
                    TYPE_SELECTE
                ), requestCode
            )
        }

        fun selectAddress(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(
                    fragment.requireContext(),
                    AddressManagerActivity::class.java
                ).putExtra(
                    TYPE,
                    TYPE_SELECTE
                ), requestCode
            )
        }

        fun open(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    AddressManagerActivity::class.java
                ).putExtra(
                    TYPE,
                    TYPE_NORMAL
                )
            )
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_address_manager

    override fun statusTitleBar(): View = titleAddress

    // Shared by the add and edit launches, so onActivityResult cannot tell which one finished;
    // both simply reload the list.
    private val REQUEST_REFRESH = 100

    private val adapter = AddressListAdapter()

    override fun initUI() {
        rvAddress.layoutManager = LinearLayoutManager(this)
        rvAddress.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty_data)
        btnAddAddress.setOnClickListener {
            AddressEditActivity.addAddress(
                this,
                REQUEST_REFRESH
            )
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as OrderAddressEntity
            // The default is TYPE_NORMAL, so a launch without the flag behaves as manage mode.
            if (intent.getIntExtra(
                    TYPE,
                    TYPE_NORMAL
                ) == TYPE_NORMAL
            ) {
                AddressEditActivity.editAddress(
                    this,
                    item.id,
                    REQUEST_REFRESH
                )
            } else {
                // The entity is put on this activity's own incoming intent under "data", and that
                // intent is handed back as the result.
                setResult(Activity.RESULT_OK, intent.putExtra("data", item))
                finish()
            }
        }
        refreshAddress.setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        // Only attach the observer once; later calls just trigger a reload
        viewModel.addressList(AccountManager.token).takeIf { !it.hasObservers() }?.observe(this, Observer {
            handlerResponseStatus(
                it.status,
                it.statusTip
            )
            // SUCCESS stops the refresh spinner and replaces the list. FAILURE stops it with a
            // failed state and keeps the current items. Any other status leaves the spinner as it
            // is.
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                refreshAddress.finishRefresh()
                adapter.setNewData(it.response?.data)
            } else if (it.status == HttpResponseStatus.Status.FAILURE) {
                refreshAddress.finishRefresh(false)
            }
        })
    }

    override fun setViewModel(): AddressViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(AddressViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add or edit leaves the list unchanged. Only RESULT_OK for the shared code
        // triggers a reload.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }
}
