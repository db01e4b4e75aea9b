/*
 * Immutable event value that holds only the logged-in user's id.
 */
package com.lorrenia.starmaker.user.model

data class LoginEvent(val userID: String)
