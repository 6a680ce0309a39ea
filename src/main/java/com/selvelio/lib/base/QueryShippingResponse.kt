package com.selvelio.lib.base

import com.selvelio.lib.http.BaseResponse

// 物流查询结果 | Shipping query result, newest entry first
data class QueryShippingResponse(val data: MutableList<ShippingDetailEntity>? = null) : BaseResponse()

// 物流节点 | One shipping step: time "date time", finalTime formatted time, context description
data class ShippingDetailEntity(val time: String = "", val finalTime: String? = null, val context: String? = null)
