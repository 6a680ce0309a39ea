/*
 * Carries the user agreement entity in data, extending BaseResponse.
 */
package com.selvelio.txg.module.login.entity

import com.selvelio.lib.http.BaseResponse

data class UserAgreementResponse(val data: UserAgreementEntity) : BaseResponse()
