/*
 * Holds a city with its areas. Gson fills areaList from the JSON key areas, and pickers show
 * cityName.
 */
package com.selvelio.txg.utils

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class CityEntity(
    val cityId : Int,
    val cityName : String = "",
    @SerializedName("areas") val areaList : List<AreaEntity> = arrayListOf()
) : IPickerViewData{

    override fun getPickerViewText(): String = cityName
}
