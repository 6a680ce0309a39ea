package com.selvelio.txg.module.mine.entity

/**
 * Mutable fields with defaults, so an empty instance is valid.
 */
data class UserCardGradeEntity(
    var name: String = "",
    var image: String = ""
)
