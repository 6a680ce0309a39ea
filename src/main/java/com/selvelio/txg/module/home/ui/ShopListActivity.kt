/*
 * Lists nearby shops and returns the one the user picks. After both location permissions are
 * granted, it reads the device location and requests shops for that longitude and latitude, then
 * appends them to the list. The confirm button turns the adapter's selected shop into JSON and
 * returns it under AccountManager.SHOP_INFO with RESULT_OK. If permission is refused, only a toast
 * appears and the list stays empty.
 */
package com.selvelio.txg.module.home.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.ShopListAdapter
import com.selvelio.txg.module.home.vm.ShopListViewModel
import com.selvelio.txg.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_shop_list.*

class ShopListActivity : ViewModelActivity<ShopListViewModel>() {

  // Holds the last permission result. In this class it is only ever written.
  private var isPermission: Boolean = false

  private val shopListAdapter = ShopListAdapter()

  override fun getLayoutResId(): Int {
    return R.layout.activity_shop_list
  }

  override fun setViewModel(): ShopListViewModel {
    return ViewModelProvider(this,
        ViewModelProvider.AndroidViewModelFactory(application))
        .get(ShopListViewModel::class.java)
  }

  override fun initUI() {
    super.initUI()

    rvShopList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    rvShopList.adapter = shopListAdapter

    tvShopListIn.setOnClickListener {


      // This is null when no shop has been chosen. The screen then stays open and shows a toast.
      var shopInfo = shopListAdapter.getShopInfo()
      if(shopInfo == null) {
        toast("请选择门店")
      } else {

        var gson = Gson()
        var intent = Intent()

        // The shop is sent as a Gson JSON string, so the caller must parse it back with Gson.
        intent.putExtra(AccountManager.SHOP_INFO,gson.toJson(shopInfo))

        setResult(Activity.RESULT_OK, intent)
        finish()
      }

    }
  }


  override fun initData() {
    super.initData()
    val requestRxPermission = RxPermissions(this)
    // RxPermissions' request emits a single Boolean, and it is true only if every listed
    // permission is granted.
    requestRxPermission.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        .subscribe {
          isPermission = it
          if (!it) {
            toast("请到设置中开启位置权限")
          } else {
            // 位置格式为 "纬度,经度"
            val location = LocationUtils.getInstance().getLocations(this)
            viewModel.getShopList(
                hashMapOf("lng" to location.substring(location.indexOf(",") + 1, location.length),
                    "lat" to location.substring(0, location.indexOf(",")))

            ).takeIf { !it.hasObservers() }?.observe(this, Observer {
              handlerResponseStatus(it.status, it.statusTip)
              when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                  var msg = it?.response?.data
                  var gson = Gson()
                  if (msg != null) {

                    // addData appends, so a second successful emission would add the shops again
                    // after the existing ones.
                    shopListAdapter.addData(msg)

                  }

                }
                // Beyond handlerResponseStatus, a failure changes nothing on screen.
                HttpResponseStatus.Status.FAILURE -> {

                }
                  else -> {}
              }
            })
          }
        }
  }


}
