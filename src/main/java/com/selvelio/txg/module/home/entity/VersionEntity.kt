/*
 * Holds the latest-version details; every field defaults to zero or an empty string.
 */
package com.selvelio.txg.module.home.entity

data class VersionEntity(
        val version_code: Int = 0,
        val download_url: String = "",
        val enforce: Int = 0,
        val content: String = "",
        val new_version: String = ""
)
