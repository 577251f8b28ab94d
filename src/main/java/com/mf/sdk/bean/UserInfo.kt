package com.mf.sdk.bean

/**
 * All three values are non-null and fixed at construction.
 */
class UserInfo(
    val uid: String,//用户ID
    val token: String,//用户Token
    val loginType: String //登录渠道类型
)
