/*
 * Checks that the bundled region data loads as provinces holding cities holding areas. It also
 * checks that the picker lists built from that data map chosen indices back to names.
 */
package com.selvelio.txg.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProvinceListUtilTest {

    private val provinces = ProvinceListUtil.getProvinceList(RuntimeEnvironment.getApplication())

    @Test
    fun regionDataLoadsIntoProvincesCitiesAndAreas() {
        assertEquals(listOf("北京市", "广东省"), provinces.map { it.provinceName })
        assertEquals(listOf("广州市"), provinces[1].cityList.map { it.cityName })
        assertEquals(listOf(440106, 440105), provinces[1].cityList[0].areaList.map { it.id })
    }

    @Test
    fun pickerChoiceMapsBackToNames() {
        val ui = ProvinceListUtil.getProvinceUIList(provinces)
        // Indices follow the picker's nesting: province 1, then its city 0, then that city's area
        // 1, which is the area with id 440105.
        val picked = listOf(ui.provinceUIList[1], ui.cityUIList[1][0], ui.areaUIList[1][0][1])
        assertEquals("广东省广州市海珠区", picked.joinToString("") { it.pickerViewText })
    }
}
