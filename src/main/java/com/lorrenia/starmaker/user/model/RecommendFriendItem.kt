/*
 * Represents one recommended user as parsed by Gson: identity, follow and verification state,
 * levels, noble status, name colour, portrait pendant and family. equals, hashCode and toString
 * are written by hand over all fifteen fields, so two items are equal only when every field
 * matches. A field added later must go into both equals and hashCode to keep them consistent.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class RecommendFriendItem {

    @SerializedName("id")
    var userId: String? = null

    @SerializedName("stage_name")
    var stageName: String? = null

    @SerializedName("is_follow")
    var isFollow: Boolean = false

    @SerializedName("is_verified")
    var isVerified: Boolean = false

    @SerializedName("v_info")
    var verifiedInfo: VerifiedInfoModel? = null

    @SerializedName("profile_image")
    var profileImage: String? = null

    @SerializedName("recommend_reason")
    var recommendReason: String? = null

    @SerializedName("vip_level")
    var vipLevel = 0

    @SerializedName("user_level")
    var userLevel = 0

    /**
     * Nullable Booleans keep an absent key as null, distinct from false. equals and hashCode treat
     * null as its own value.
     */
    @SerializedName("is_noble")
    var isNoble: Boolean? = null

    @SerializedName("is_noble_visiable")
    var isNobleVisiable: Boolean? = null

    @SerializedName("noble_privilege")
    var nobleInfo: NoblePrivilege? = null

    @SerializedName("name_high")
    var userNameColor: UserNameColor? = null

    @SerializedName(value = "portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    @SerializedName("family")
    var family: Family? = null

    /**
     * Compares every field with ==, which is null-safe. portraitPendantInfo compares by value
     * because it is a data class. nobleInfo and userNameColor do not override equals, so they
     * match only when they are the same instance.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is RecommendFriendItem -> {
                this.userId == other.userId
                    && this.stageName == other.stageName
                    && this.isFollow == other.isFollow
                    && this.isVerified == other.isVerified
                    && this.verifiedInfo == other.verifiedInfo
                    && this.profileImage == other.profileImage
                    && this.recommendReason == other.recommendReason
                    && this.vipLevel == other.vipLevel
                    && this.userLevel == other.userLevel
                    && this.isNoble == other.isNoble
                    && this.isNobleVisiable == other.isNobleVisiable
                    && this.nobleInfo == other.nobleInfo
                    && this.userNameColor == other.userNameColor
                    && this.portraitPendantInfo == other.portraitPendantInfo
                    && this.family == other.family
            }
            else -> false
        }
    }

    /**
     * Folds each field into a 31-multiplier hash, using 0 for nulls and 1 or 0 for booleans. For
     * example, with every field null, false or 0, each step gives 31*0+0 and the result stays 0.
     */
    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (stageName?.hashCode() ?: 0)
        result = 31 * result + (if (isFollow) 1 else 0)
        result = 31 * result + (if (isVerified) 1 else 0)
        result = 31 * result + (verifiedInfo?.hashCode() ?: 0)
        result = 31 * result + (profileImage?.hashCode() ?: 0)
        result = 31 * result + (recommendReason?.hashCode() ?: 0)
        result = 31 * result + vipLevel
        result = 31 * result + userLevel
        result = 31 * result + (isNoble?.hashCode() ?: 0)
        result = 31 * result + (isNobleVisiable?.hashCode() ?: 0)
        result = 31 * result + (nobleInfo?.hashCode() ?: 0)
        result = 31 * result + (userNameColor?.hashCode() ?: 0)
        result = 31 * result + (portraitPendantInfo?.hashCode() ?: 0)
        result = 31 * result + (family?.hashCode() ?: 0)
        return result
    }


    /**
     * Prints shortened labels such as id, name, avatar and reason rather than the property names.
     */
    override fun toString(): String =
        "RecommendFriendItem(id=$userId, name=$stageName, isFollow=$isFollow, isVerified=$isVerified, verifiedInfoModel=$verifiedInfo, avatar=$profileImage, reason=$recommendReason, vipLevel=$vipLevel, userLevel=$userLevel, isNoble=$isNoble, isNobleVisiable=$isNobleVisiable, nobleUserModel=$nobleInfo, userNameColorModel=$userNameColor, portraitPendantInfo=$portraitPendantInfo, family=$family)"

}
