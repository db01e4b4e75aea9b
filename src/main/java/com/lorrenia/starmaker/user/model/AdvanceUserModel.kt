/*
 * Extends the relationship-level user with profile, ranking and badge data. Gson fills it from
 * JSON keys, and it also travels between Android components as a Parcelable. writeToParcel lets
 * the parent write its fields first and then appends this class's fields. The Parcel constructor
 * reads them back in exactly that order after the parent constructor has consumed its part, so
 * adding, removing or reordering a field means changing both methods together. The companion
 * CREATOR rebuilds instances through that constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.StringHelper
import com.lorrenia.framework.utils.activity.readBoolean
import com.lorrenia.framework.utils.activity.writeBoolean

open class AdvanceUserModel : RelationshipUserModel {

    @SerializedName("email")
    @JvmField
    var email: String? = ""

    @SerializedName("birthdate")
    @JvmField
    var birthday: String? = ""

    @SerializedName("signature")
    @JvmField
    var signature: String? = ""

    /**
     * Gson skips this field because it is transient, and neither parcel method writes or reads it,
     * so an unparceled copy always carries the NV_TYPE_EIGHTEEN_MINUS default.
     */
    @Transient
    @JvmField
    var eighteenPlusType: Int? = NV_TYPE_EIGHTEEN_MINUS

    @SerializedName("gender")
    @JvmField
    var gender: Int = 0

    @SerializedName("is_age_invisible")
    @JvmField
    var isAgeInVisible: Boolean = false

    @SerializedName("starlight")
    @JvmField
    var starlight: Long = 0L

    /**
     * Gson reads either "wealth" or "send_gold" into this field, and writes it back out under
     * "wealth".
     */
    @SerializedName(value = "wealth", alternate = ["send_gold"])
    @JvmField
    var wealth: Long = 0

    @SerializedName("is_show_decoration")
    @JvmField
    var isShowDecoration: Boolean = false

    @SerializedName("decoration_id")
    @JvmField
    var decorationId: Int = 0

    @SerializedName("rank_num")
    @JvmField
    var rankNum: Int = 0

    @SerializedName("anchor_level_info")
    @JvmField
    var anchorLevelModel: UserLevel? = null // 主播等级

    @SerializedName("tail_light")
    @JvmField
    var tailLightEntry: ProfileBadgeSet? = null // 尾灯数据

    @SerializedName("family")
    @JvmField
    var family: Family? = null

    constructor() : super()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(email)
        dest.writeInt(gender)
        dest.writeString(birthday)
        // Written with the framework's writeBoolean helper and read back with its readBoolean
        // pair, whereas isShowDecoration below is a raw byte; each field must keep the same
        // encoding on both sides.
        dest.writeBoolean(isAgeInVisible)
        dest.writeString(signature)
        dest.writeLong(starlight)
        dest.writeLong(wealth)
        dest.writeByte((if (isShowDecoration) 1 else 0).toByte())
        dest.writeInt(decorationId)
        dest.writeInt(rankNum)
        // writeParcelable accepts null for these nested models, and the constructor then reads
        // each one back as null, using that class's own class loader.
        dest.writeParcelable(anchorLevelModel, flags)
        dest.writeParcelable(tailLightEntry, flags)
        dest.writeParcelable(family, flags)
    }

    override fun toString(): String {
        return "${super.toString()}AdvanceUserModel(email=$email, gender=$gender, birthday=$birthday, signature=$signature" +
                ", starlight=$starlight, wealth=$wealth, isShowDecoration=$isShowDecoration" +
                ", decorationId=$decorationId, rankNum=$rankNum, anchorLevelModel=$anchorLevelModel)"
    }

    fun getStarlightStr(): String = StringHelper.formatCount(starlight)
    fun getWealthStr(): String = StringHelper.formatCount(wealth)

    constructor(parcel: Parcel) : super(parcel) {
        email = parcel.readString()
        gender = parcel.readInt()
        birthday = parcel.readString()
        isAgeInVisible = parcel.readBoolean()
        signature = parcel.readString()
        starlight = parcel.readLong()
        wealth = parcel.readLong()
        isShowDecoration = parcel.readByte().toInt() != 0
        decorationId = parcel.readInt()
        rankNum = parcel.readInt()
        anchorLevelModel = parcel.readParcelable(UserLevel::class.java.classLoader)
        tailLightEntry = parcel.readParcelable(ProfileBadgeSet::class.java.classLoader)
        family = parcel.readParcelable(Family::class.java.classLoader)
    }

    companion object {
        /**
         * Declared here as well so that a parcel naming this class is rebuilt through the
         * AdvanceUserModel constructor rather than through a parent's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AdvanceUserModel> = object : Parcelable.Creator<AdvanceUserModel> {
            override fun createFromParcel(parcel: Parcel): AdvanceUserModel {
                return AdvanceUserModel(parcel)
            }

            override fun newArray(size: Int): Array<AdvanceUserModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
