/*
 * Splash response whose data may be null and defaults to null.
 */
package com.selvelio.txg.module.login.entity

import com.selvelio.lib.http.BaseResponse

data class SplashAdResponse(val data: SplashEntity? = null):BaseResponse()
