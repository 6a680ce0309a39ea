/*
 * User agreement holding one content string, empty by default.
 */
package com.selvelio.txg.module.login.entity

data class UserAgreementEntity(
        //内容介绍
        val content: String = ""
)
