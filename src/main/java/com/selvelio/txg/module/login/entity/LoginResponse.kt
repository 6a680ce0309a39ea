/*
 * Response whose data is declared as one non-nullable LoginEntity.
 */
package com.selvelio.txg.module.login.entity

import com.selvelio.lib.http.BaseResponse

data class LoginResponse(val data: LoginEntity) : BaseResponse()
