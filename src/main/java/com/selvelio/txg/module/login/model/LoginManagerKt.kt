@file:JvmName("LoginManagerKt")

package com.selvelio.txg.module.login.model

//登录模型
const val LOGIN = "mobilelogin"

//更换手机号
const val CHANGE = "changemobile"
