/*
 * Wrapper for the reward calendar data.
 */
package com.selvelio.txg.module.member.entity

import com.selvelio.lib.http.BaseResponse

/**
 * 奖励日历：当月有标记的日子
 */
data class MemberCalendarResponse(val data: MemberCalendarEntity? = null) : BaseResponse()

/**
 * Marked days are kept as the server's strings; an empty list means no marked days.
 */
data class MemberCalendarEntity(val days: List<String> = ArrayList())
