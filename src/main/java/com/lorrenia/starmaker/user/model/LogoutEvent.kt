/*
 * Immutable logout event in which only logoutAll is required; every other field defaults to null.
 */
package com.lorrenia.starmaker.user.model

data class LogoutEvent(
        val user: UserModel? = null,
        val accessToken: String? = null,
        val oauthTokenSecret: String? = null,
        val accountType: Int? = null,
        val logoutAll: Boolean)
