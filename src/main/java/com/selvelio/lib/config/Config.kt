package com.selvelio.lib.config

// 微信开放平台申请的AppId | WeChat Open Platform to apply for AppId
const val WX_APP_ID = "YOUR_WX_APP_ID"
// Bugly注册后的AppId | AppId registered in Bugly
const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

// 接口域名 | Interface domain name
const val BASE_URL = "https://www.shop.example"
// 用户协议一页 | User agreement
const val USER_URL = "$BASE_URL/api/article/agreement"
// 隐私协议一页 | Privacy policy
const val PRIVACY_URL = "$BASE_URL/api/article/privacy"
// 关于我们一页 | About us
const val ABOUT_URL = "$BASE_URL/api/article/aboutUsH5"
// 入驻详情 | Entry
const val MERCHANT_URL = "$BASE_URL/api/article/shopsJoin"
// 指南详情，后接id | Guide details, followed by the id
const val GUIDE_URL = "$BASE_URL/api/article/detailH5?id="
