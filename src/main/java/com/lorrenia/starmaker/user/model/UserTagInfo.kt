/*
 * Plain holder tying a user id to a tag string and an enabled flag.
 */
package com.lorrenia.starmaker.user.model

class UserTagInfo(
        var userID: String,
        var enabled: Boolean,
        var tag: String
)
