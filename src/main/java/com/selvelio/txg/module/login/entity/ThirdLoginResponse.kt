/*
 * Third-party login response; data defaults to null when not given.
 */
package com.selvelio.txg.module.login.entity

import com.selvelio.lib.http.BaseResponse

data class ThirdLoginResponse(val data: ThirdLoginEntity? = null) : BaseResponse()
