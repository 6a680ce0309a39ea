/*
 * Wraps a single MemberProductEntity, null by default, in a BaseResponse.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

data class MemberProductResponse(val data: MemberProductEntity? = null) :BaseResponse()
