/*
 * Holds an area id and name; the name is what picker wheels show.
 */
package com.selvelio.txg.utils

import com.contrarywind.interfaces.IPickerViewData

data class AreaEntity(
    val id : Int,
    val areaName : String = ""
) : IPickerViewData {

    override fun getPickerViewText(): String  = areaName
}
