/*
 * Serializable card grade with mutable name and image, both defaulting to empty strings.
 */
package com.selvelio.txg.module.mine.entity

import java.io.Serializable

data class UserCardGradeEntity(
    var name: String = "",
    var image: String = ""
) : Serializable
