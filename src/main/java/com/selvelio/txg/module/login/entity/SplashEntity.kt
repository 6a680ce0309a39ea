/*
 * Splash item whose four fields are all nullable, with jump_type arriving as a string rather than
 * a number.
 */
package com.selvelio.txg.module.login.entity

import com.google.gson.annotations.SerializedName

data class SplashEntity(
        val title : String? = null,
        val image : String? = null,
        @SerializedName("jump_type") val jumpType : String? = null,
        val params : String? = null
){
    /**
     * Prints all four properties in the data-class default style.
     */
    override fun toString(): String {
        return "SplashEntity(title=$title, image=$image, jumpType=$jumpType, params=$params)"
    }

}
