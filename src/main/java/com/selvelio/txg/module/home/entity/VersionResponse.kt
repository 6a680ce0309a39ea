/*
 * Wraps a nullable VersionEntity in BaseResponse; the getVersion request returns it.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class VersionResponse(
        val data: VersionEntity? = null
) : BaseResponse()
