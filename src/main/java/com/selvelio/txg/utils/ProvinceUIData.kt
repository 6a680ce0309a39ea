package com.selvelio.txg.utils

/**
 * The three picker columns: provinces, the cities of each province, and the areas of each city,
 * in the order of the province list.
 */
data class ProvinceUIData(
    val provinceUIList: List<ProvinceEntity>,
    val cityUIList: List<List<CityEntity>>,
    val areaUIList: List<List<List<AreaEntity>>>
)
