/*
 * Gson fills userList from "friends", and toStringList flattens it into a list of usernames.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class GuestContactsModel {

    @SerializedName("friends")
    var userList: List<GuestModel>? = null

    fun toStringList(): ArrayList<String> {
        val result = ArrayList<String>()
        userList?.forEach {
            // Each entry needs a username, since a null one throws here; a null userList gives an
            // empty list.
            result.add(it.username!!)
        }
        return result
    }

    inner class GuestModel {
        @SerializedName("name")
        var username: String? = null
    }
}
