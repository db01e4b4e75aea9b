/*
 * Holds a recommended-friends response: Facebook and contact friend counts plus the list of
 * RecommendFriendItem entries. Equality and hashing are by value over the three fields. Two models
 * therefore match when their counts match and their lists hold pairwise-equal items in the same
 * order.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class RecommendFriendModel {

    @SerializedName("facebook_friends_num")
    var facebookFriendsNum: Int? = 0

    @SerializedName("contacts_friends_num")
    var contactsFriendsNum: Int? = 0

    @SerializedName("user_list")
    var friends: List<RecommendFriendItem>? = null

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is RecommendFriendModel -> {
                this.facebookFriendsNum == other.facebookFriendsNum
                    && this.contactsFriendsNum == other.contactsFriendsNum
                    && this.friends == other.friends
            }
            else -> false
        }
    }

    /**
     * Uses the same 31-based fold as RecommendFriendItem, and the list hash folds in each item's
     * hashCode.
     */
    override fun hashCode(): Int {
        var result = facebookFriendsNum?.hashCode() ?: 0
        result = 31 * result + (contactsFriendsNum?.hashCode() ?: 0)
        result = 31 * result + (friends?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "RecommendFriendModel(facebookFriendNum=$facebookFriendsNum, contactFriendNum=$contactsFriendsNum, friends=$friends)"

}
