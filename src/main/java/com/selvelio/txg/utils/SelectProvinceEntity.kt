package com.selvelio.txg.utils

/**
 * The picked region; an id of 0 means that level is not picked yet.
 */
data class SelectProvinceEntity(
    var provinceId: Int = 0,
    var provinceName: String = "",
    var cityId: Int = 0,
    var cityName: String = "",
    var areaId: Int = 0,
    var areaName: String = ""
)
