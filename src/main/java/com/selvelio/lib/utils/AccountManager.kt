/*
 * Keeps the logged-in account in the default SPUtil file, opening a new SPUtil on every read and
 * write. Getters never return null: a missing value reads as an empty string, 0 or false.
 */
package com.selvelio.lib.utils

// 登录账号信息，存于 SPUtil | Logged-in account, kept in SPUtil
object AccountManager {

    // 已选店铺的 JSON 及 id | JSON and id of the chosen shop
    const val SHOP_INFO = "shop_info"
    const val SHOP_ID = "shop_id"

    private const val TOKEN = "token"
    private const val USER_ID = "user_id"
    private const val NICKNAME = "nickname"
    private const val AVATAR = "avatar"
    private const val MEMBER = "member"

    // 未登录时为空串 | Empty when not logged in
    val token: String get() = SPUtil.getInstance().getString(TOKEN) ?: ""

    val nickname: String get() = SPUtil.getInstance().getString(NICKNAME) ?: ""

    val avatar: String get() = SPUtil.getInstance().getString(AVATAR) ?: ""

    /**
     * The id is stored as text; a missing or non-numeric value reads as 0.
     */
    fun getUserId(): Int = SPUtil.getInstance().getString(USER_ID)?.toIntOrNull() ?: 0

    fun isMember(): Boolean = SPUtil.getInstance().getBoolean(MEMBER, false)

    /**
     * Writes go through SPUtil's apply, so a read right after a save sees the new value even
     * before it reaches disk.
     */
    fun saveToken(token: String) = SPUtil.getInstance().putString(TOKEN, token)

    fun saveUserId(userId: Int) = SPUtil.getInstance().putString(USER_ID, userId.toString())

    fun saveNickname(nickname: String) = SPUtil.getInstance().putString(NICKNAME, nickname)

    fun saveAvatar(avatar: String) = SPUtil.getInstance().putString(AVATAR, avatar)

    fun saveMemberStatus(isMember: Boolean) = SPUtil.getInstance().putBoolean(MEMBER, isMember)
}
