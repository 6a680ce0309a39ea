/*
 * Puts the config into the shared HTTP response base; data stays null when it is absent.
 */
package com.selvelio.txg.module.home.entity

import com.selvelio.lib.http.BaseResponse

data class ConfigResponse(
    val data: ConfigEntity? = null
) : BaseResponse()
