/*
 * Holds title, image and href strings, each defaulting to an empty string.
 */
package com.selvelio.txg.module.home.entity

data class AdEntity(
   val title: String = "",
   val image: String = "",
   val href: String = ""
)
