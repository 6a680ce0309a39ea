package com.selvelio.txg.utils

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * Picker row for a province; its cities come from the "cities" JSON field.
 */
data class ProvinceEntity(
    val provinceId: Int,
    val provinceName: String = "",
    @SerializedName("cities") val cityList: List<CityEntity> = arrayListOf()
) : IPickerViewData {

    /**
     * An empty name shows as a blank row.
     */
    override fun getPickerViewText(): String = provinceName
}
