/*
 * Reads assets/province.json into a tree of provinces, cities and areas, then splits that tree
 * into three lists for the picker that line up by index: the cities at index i and the areas at
 * index i both belong to province i.
 */
package com.selvelio.txg.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Region data for the address picker, from assets/province.json.
 */
object ProvinceListUtil {

    fun getProvinceList(context: Context): List<ProvinceEntity> {
        val json = context.assets.open("province.json").bufferedReader().use { it.readText() }
        // Gson needs the TypeToken to get the element type of the list, which is lost at runtime.
        return Gson().fromJson(json, object : TypeToken<List<ProvinceEntity>>() {}.type)
    }

    fun getProvinceUIList(provinceList: List<ProvinceEntity>): ProvinceUIData {
        return ProvinceUIData(
            provinceList,
            provinceList.map { it.cityList },
            provinceList.map { province -> province.cityList.map { it.areaList } }
        )
    }
}
