/*
 * Backs the address screens with the province tree and the address requests. Each request hands a
 * LiveData, wrapped in ViewModelSubscribeListener, to OrderManager, and adds the returned
 * disposable to the inherited dispose set, so results arrive as HttpResponse values. The province
 * tree is read from assets off the main thread, and the address detail is requested only after
 * provinceList is set. queryAddressString then resolves codes against that tree and records each
 * match in the shared selectProvince.
 */
package com.selvelio.txg.module.order.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.order.entity.AddressDetailEntity
import com.selvelio.txg.module.order.entity.AddressDetailResponse
import com.selvelio.txg.module.order.entity.AddressListResponse
import com.selvelio.txg.module.order.model.OrderManager
import com.selvelio.txg.utils.ProvinceEntity
import com.selvelio.txg.utils.ProvinceListUtil
import com.selvelio.txg.utils.ProvinceUIData
import com.selvelio.txg.utils.SelectProvinceEntity

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressViewModel(application: Application) : BaseViewModel(application) {

    private val manager = OrderManager()

    val addAddressLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    /**
     * Private, but addressList returns this same instance on every call, so callers observe one
     * shared stream.
     */
    private val addressListLiveData = MutableLiveData<HttpResponse<AddressListResponse>>()
    val addressDetailLiveData = MutableLiveData<HttpResponse<AddressDetailResponse>>()
    val deleteAddressLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Written field by field in queryAddressString and kept across calls. If a later lookup
     * matches the province but not the city, the city and area fields keep earlier values.
     */
    val selectProvince = SelectProvinceEntity()

    /**
     * 地址列表
     */
    fun addressList(
            token: String
    ): MutableLiveData<HttpResponse<AddressListResponse>> {
        val disposable = manager.addressList(token, ViewModelSubscribeListener(addressListLiveData))
        dispose.add(disposable)
        return addressListLiveData
    }

    /**
     * 地址详情
     */
    private fun addressDetail(addressId: Int) {
        // Reads AccountManager.token itself, unlike addressList, which takes its token as a
        // parameter.
        val disposable = manager.addressDetail(AccountManager.token,
                addressId, ViewModelSubscribeListener(addressDetailLiveData))
        dispose.add(disposable)
    }

    /**
     * Stays null until getProvinceFromAssets delivers a list. Only this class can set it.
     */
    var provinceList: List<ProvinceEntity>? = null
        private set

    var provinceUIData: ProvinceUIData? = null

    fun getProvinceFromAssets(addressId: Int = 0) {
        // Emits a single list and never calls onComplete. Reading runs on the io scheduler and the
        // result is handled on the main thread.
        val disposable = Observable.create(ObservableOnSubscribe<List<ProvinceEntity>> {
            it.onNext(ProvinceListUtil.getProvinceList(getApplication<Application>()))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            provinceList = it
            // 地址省市区名称 P C A
            provinceUIData = ProvinceListUtil.getProvinceUIList(provinceList!!)
            // With the default 0, or any id not above 0, no detail request is made. A positive id,
            // such as 12, requests detail for address 12 after the tree is loaded.
            if (addressId > 0) {
                addressDetail(addressId)
            }
        }, {
            // Errors are only printed, so provinceList stays null and no detail is requested.
            it.printStackTrace()
        })

        dispose.add(disposable)
    }

    /**
     * 添加地址
     */
    fun addAddress(
            address: AddressDetailEntity
    ) {
        val disposable = manager.addAddress(AccountManager.token, address,
                ViewModelSubscribeListener(addAddressLiveData))
        dispose.add(disposable)
    }

    /**
     * 删除地址
     */
    fun deleteAddress(id: Long) {
        val disposable = manager.deleteAddress(AccountManager.token, id,
                ViewModelSubscribeListener(deleteAddressLiveData))
        dispose.add(disposable)
    }

    /**
     * 地址详情 省名称-地址id 市名称-地址id 区名称-地址id
     */
    fun queryAddressString(provinceCode: Int, cityCode: Int, areaCOde: Int): String {
        val stringBuilder = StringBuilder()
        // Returns "" if provinceList is null or if the province, city or area code finds no match.
        // On a full match the result is the three names joined with no separator.
        this.provinceList?.firstOrNull {
            // 查找省
            it.provinceId == provinceCode
        }?.run {
            selectProvince.provinceId = provinceId
            selectProvince.provinceName = provinceName
            cityList?.firstOrNull {
                // 查找市
                it.cityId == cityCode
            }?.run {
                selectProvince.cityId = cityId
                selectProvince.cityName = cityName
                areaList?.firstOrNull {
                    // 查找区
                    it.id == areaCOde
                }?.run {
                    selectProvince.areaId = id
                    selectProvince.areaName = areaName
                    stringBuilder.append(selectProvince.provinceName)
                            .append(selectProvince.cityName)
                            .append(selectProvince.areaName)
                }
            }
        }

        return stringBuilder.toString()
    }

}
