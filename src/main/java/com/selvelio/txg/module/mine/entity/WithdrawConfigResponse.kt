package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

/*-------------------------------
 * 提现配置
 ------------------------------*/
data class WithdrawConfigResponse(
        val data: WithdrawConfigEntity? = null
): BaseResponse()
