/*
 * Lets the user add a new delivery address or edit or delete an existing one, and returns
 * RESULT_OK to the caller when the server call succeeds. Callers start it through the companion
 * helpers, and the intent extras choose the mode. initUI reads the mode and wires up the buttons,
 * and initData asks the view model to load region data and, when editing, the stored address.
 * Three LiveData observers then fill the form or close the screen. The region picker writes the
 * chosen province, city and area into viewModel.selectProvince, and both the add and save requests
 * read those values from there.
 */
package com.selvelio.txg.module.order.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.interfaces.IPickerViewData
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.AddressDetailEntity
import com.selvelio.txg.module.order.vm.AddressViewModel
import kotlinx.android.synthetic.main.activity_address_edit.*
import razerdp.util.KeyboardUtils

class AddressEditActivity :
    ViewModelActivity<AddressViewModel>() {

    companion object {
        private var TYPE = "type"
        private var ADDRESS_ID = "address"

        private var TYPE_ADD = 0
        private var TYPE_EDIT = 1

        /**
         * Leaves ADDRESS_ID unset, so any later read of that extra falls back to its default of 0.
         */
        fun addAddress(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    AddressEditActivity::class.java
                )
                    .putExtra(TYPE, TYPE_ADD)
                ,requestCode
            )
        }

        /**
         * TYPE is put twice, and the second putExtra replaces the first, so the activity receives
         * TYPE_EDIT together with the address id.
         */
        fun editAddress(activity: Activity, addressId: Int, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    AddressEditActivity::class.java
                )
                    .putExtra(TYPE, TYPE_ADD)
                    .putExtra(TYPE, TYPE_EDIT)
                    .putExtra(ADDRESS_ID, addressId)
                ,requestCode
            )
        }
    }

    /**
     * Starts in add mode and is replaced in initUI from the intent. initData reads it as well, so
     * initUI must run first.
     */
    private var type = TYPE_ADD

    private val layoutResId = R.layout.activity_address_edit

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleAddress)

    override fun getLayoutResId() = layoutResId

    override fun initViewModel() {
        // On success, the result is set before finish() so the caller's onActivityResult receives
        // RESULT_OK. Any other status is passed only to handlerResponseStatus.
        viewModel.addAddressLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.address_save_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        viewModel.addressDetailLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Fills the form from the loaded address. A gender of 1 checks the male button,
                // and every other value checks the female button.
                it.response?.data?.let {response ->
                    etAddressName.setText(response.consignee)
                    etAddressMobile.setText(response.mobile)
                    etAddressDetailArea.setText(response.address)
                    tvAddressArea.text = viewModel.queryAddressString(response.province, response.city,
                        response.district )
                    defaultSwitch.isChecked = response.isDefault
                    if (response.gender == 1) {
                        btnMale.isChecked = true
                    } else {
                        btnFemale.isChecked = true
                    }
                }
            }
        })

        viewModel.deleteAddressLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.address_delete_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun initUI() {
        // A missing extra falls back to TYPE_ADD.
        type = intent.getIntExtra(TYPE, TYPE_ADD)
        // Add mode shows only the add button. Edit mode shows save and delete instead.
        btnAddAddress.visibility = if (type == TYPE_ADD) View.VISIBLE else View.GONE
        btnSaveAddress.visibility = if (type == TYPE_EDIT) View.VISIBLE else View.GONE
        btnDeleteAddress.visibility = if (type == TYPE_EDIT) View.VISIBLE else View.GONE
        tvAddressArea.setOnClickListener {
            // Does nothing until the view model has built the picker lists. The soft keyboard is
            // closed first if it is open, then the picker is shown.
            viewModel.provinceUIData?.let {
                if (KeyboardUtils.isOpen()) KeyboardUtils.close(this)
                option.setPicker(it.provinceUIList, it.cityUIList, it.areaUIList)
                option.show()
            }
        }

        btnAddAddress.setOnClickListener {
            if (isParamValid()) {
                // Id 0 marks a new address. The region ids come from the picker selection, and
                // gender is sent as 1 for male or 2 otherwise.
                viewModel.addAddress(
                    AddressDetailEntity(
                        0,
                        etAddressName.text!!.toString(),
                        etAddressMobile.text!!.toString(),
                        "",
                        viewModel.selectProvince.provinceId,
                        viewModel.selectProvince.cityId,
                        viewModel.selectProvince.areaId,
                        etAddressDetailArea.text!!.toString(),
                        defaultSwitch.isChecked,
                        if (btnMale.isChecked) 1 else 2
                    )
                )
            }
        }

        btnSaveAddress.setOnClickListener {
            if (isParamValid()) {
                // Goes through the same addAddress call as adding, but passes the id from the
                // intent, so its result also reaches addAddressLiveData.
                viewModel.addAddress(
                    AddressDetailEntity(
                        intent.getIntExtra(ADDRESS_ID, 0),
                        etAddressName.text!!.toString(),
                        etAddressMobile.text!!.toString(),
                        "",
                        viewModel.selectProvince.provinceId,
                        viewModel.selectProvince.cityId,
                        viewModel.selectProvince.areaId,
                        etAddressDetailArea.text!!.toString(),
                        defaultSwitch.isChecked,
                        if (btnMale.isChecked) 1 else 2
                    )
                )
            }
        }

        btnDeleteAddress.setOnClickListener {
            // The view model takes the id as a Long, so it is converted here. A missing extra
            // gives 0.
            viewModel.deleteAddress(intent.getIntExtra(ADDRESS_ID, 0).toLong())
        }
    }

    override fun initData() {
        // In edit mode the address id is passed along with the region request. Add mode passes 0.
        viewModel.getProvinceFromAssets(
            if (type == TYPE_EDIT) intent.getIntExtra(ADDRESS_ID, 0) else 0
        )
    }

    /**
     * Checks run in order, and only the first failure shows its toast.
     */
    private fun isParamValid(): Boolean {
        if (TextUtils.isEmpty(etAddressName.text)) {
            toast(getString(R.string.consignee_invalid))
            return false
        }

        // Rejects empty numbers and numbers shorter than 11 characters. For example, a 10-digit
        // number shows mobile_invalid, while an 11-digit number passes this check.
        if (TextUtils.isEmpty(etAddressMobile.text)
            || (etAddressMobile.text?.length ?: 0) < 11
        ) {
            toast(getString(R.string.mobile_invalid))
            return false
        }

        // An id of 0 means that level has not been picked yet, so all three levels must be chosen.
        if (viewModel.selectProvince.provinceId == 0
            || viewModel.selectProvince.cityId == 0
            || viewModel.selectProvince.areaId == 0
        ) {
            toast(getString(R.string.province_invalid))
            return false
        }

        if (TextUtils.isEmpty(etAddressDetailArea.text)) {
            toast(getString(R.string.address_invalid))
            return false
        }

        return true
    }

    /**
     * Built lazily on the first tap of the area field. Its callback maps the three wheel indices
     * back into viewModel.provinceList: for example, options (2, 0, 3) take province 2, that
     * province's city 0, and that city's area 3.
     */
    private val option by lazy {
        OptionsPickerBuilder(this) { options1, options2, options3, v ->
            viewModel.provinceList?.let { list ->
                val province = list[options1]
                val city = province.cityList[options2]
                val area = city.areaList[options3]

                // These ids are what isParamValid checks and what the add and save buttons send.
                viewModel.selectProvince.provinceId = province.provinceId
                viewModel.selectProvince.provinceName = province.provinceName

                viewModel.selectProvince.cityId = city.cityId
                viewModel.selectProvince.cityName = city.cityName

                viewModel.selectProvince.areaId = area.id
                viewModel.selectProvince.areaName = area.areaName

                // The names are joined with no separator.
                tvAddressArea.text = "${province.provinceName}${city.cityName}${area.areaName}"
            }

        }.build<IPickerViewData>()
    }

    /**
     * Uses AndroidViewModelFactory with the application, so AddressViewModel can be created with
     * an Application argument.
     */
    override fun setViewModel() = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(application)
    ).get(AddressViewModel::class.java)
}
