/*
 * A plain record of a title, image, jump type and params, with all four fields required.
 */
package com.selvelio.txg.module.home.entity

data class Cube(val title: String, val image: String, val jump_type: Int, val params: String)
