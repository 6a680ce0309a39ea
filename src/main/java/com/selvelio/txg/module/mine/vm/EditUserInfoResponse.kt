/*
 * Response for editing user info, adding a nullable userAvatar.
 */
package com.selvelio.txg.module.mine.vm

import com.selvelio.lib.http.BaseResponse

/**
 * 编辑用户信息
 */
class EditUserInfoResponse : BaseResponse() {
    var userAvatar: String? = null
}
