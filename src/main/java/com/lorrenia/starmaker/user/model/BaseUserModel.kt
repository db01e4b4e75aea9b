/*
 * Holds the core identity, appearance, VIP, noble and verification fields of a user. Gson fills it
 * through the serialized names, and it is carried across components as a Parcelable. The companion
 * object CREATOR serves both as the Parcelable creator and as the home of the nv_type constants.
 * The Parcel constructor first runs the no-arg constructor and then overwrites each field in the
 * exact order writeToParcel emits them. Subclasses such as AdvanceUserModel append their own
 * fields after this block, so this order fixes their layout too; equality rests on userID alone.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class BaseUserModel : Parcelable {

    companion object CREATOR : Parcelable.Creator<BaseUserModel> {
        const val NV_TYPE_EIGHTEEN_PLUS = 1 // nv_type 18大于
        const val NV_TYPE_EIGHTEEN_MINUS = 2 // nv_type 18小于
        const val NV_TYPE_EIGHTEEN_TEST = 3 // nv_type 待测

        override fun createFromParcel(parcel: Parcel): BaseUserModel {
            return BaseUserModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseUserModel?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("stage_name")
    @JvmField
    var stageName: String? = ""

    /**
     * Gson accepts either "profile_image" or "profile_img" for the avatar, and writes it back out
     * under "profile_image".
     */
    @SerializedName(value = "profile_image", alternate = ["profile_img"])
    @JvmField
    var avatar: String? = ""

    @SerializedName("noble_privilege")
    @JvmField
    var nobleUserModel: NoblePrivilege = NoblePrivilege()

    @SerializedName("name_high")
    @JvmField
    var userNameColorModel: UserNameColor = UserNameColor()

    @SerializedName("card")
    @JvmField
    var cardInfo: PrivilegeModel = PrivilegeModel()

    @SerializedName("anonymous")
    @JvmField
    var anonymous: Boolean? = true

    /**
     * The two verify flags have no serialized name. The no-arg constructor sets them by comparing
     * verifiedInfo?.verifiedType with 2 (red) and 1 (blue), and the Parcel constructor then
     * overwrites both with the bytes read from the parcel.
     */
    var isRedVerify: Boolean = false

    var isBlueVerify: Boolean = false

    constructor() {
        isRedVerify = verifiedInfo?.verifiedType == 2
        isBlueVerify = verifiedInfo?.verifiedType == 1
    }

    @SerializedName("id")
    @JvmField
    var userID: String? = null

    @SerializedName("im_user_id")
    @JvmField
    var imUserID: String? = null

    @SerializedName("has_profile_image")
    @JvmField
    var hasAvatar: Boolean = false

    @SerializedName("user_level")
    @JvmField
    var userLevel: Int = 0

    @SerializedName("is_vip")
    @JvmField
    var isVip: Boolean = false

    @SerializedName("is_noble")
    @JvmField
    var isNoble: Boolean = false

    @SerializedName("is_noble_visiable")
    @JvmField
    var isNobleVisiable: Boolean = false

    @SerializedName("vip_level")
    @JvmField
    var vipLevel: Int = 0

    @SerializedName("marital_status")
    @JvmField
    var maritalStatus: Int = 0

    @SerializedName("is_verified")
    @JvmField
    var isVerified: Boolean = false

    @SerializedName("v_info")
    @JvmField
    var verifiedInfo: VerifiedInfoModel? = null

    @SerializedName("portrait_pendant_info")
    @JvmField
    var portraitPendantInfo: PortraitPendantInfo? = null

    @SerializedName("im_token")
    @JvmField
    var imToken: String? = null

    @SerializedName("nv_type")
    @JvmField
    var nvType: Int = 0
    /**
     * Compares against NV_TYPE_EIGHTEEN_PLUS alone, so the default 0 and the values 2 and 3 all
     * count as not adult.
     */
    val isAdult: Boolean get() = nvType == NV_TYPE_EIGHTEEN_PLUS

    @SerializedName("sid")
    @JvmField
    var sid: Long = 0

    @SerializedName("distance")
    @JvmField
    var useLocationDistance: String? = null // 距离

    @SerializedName("vip_level_info")
    @JvmField
    var userVipLevelInfo: UserVipLevelInfo? = null

    /**
     * Two models are equal when their userIDs match, whatever their other fields or subclass. Two
     * models whose userID is null also compare equal, and hashCode returns 0 for both, which keeps
     * the pair consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseUserModel) return false

        return userID == other.userID
    }

    override fun hashCode(): Int {
        return userID?.hashCode() ?: 0
    }

    constructor(parcel: Parcel) : this() {
        userID = parcel.readString()
        imUserID = parcel.readString()
        stageName = parcel.readString()
        avatar = parcel.readString()
        // Each Boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        hasAvatar = parcel.readByte().toInt() != 0
        userLevel = parcel.readInt()
        isVip = parcel.readByte().toInt() != 0
        isNoble = parcel.readByte().toInt() != 0
        isNobleVisiable = parcel.readByte().toInt() != 0
        nobleUserModel = parcel.readParcelable(NoblePrivilege::class.java.classLoader)
        userNameColorModel = parcel.readParcelable(UserNameColor::class.java.classLoader)
        vipLevel = parcel.readInt()
        maritalStatus = parcel.readInt()
        isVerified = parcel.readByte().toInt() != 0
        verifiedInfo = parcel.readParcelable(VerifiedInfoModel::class.java.classLoader)
        portraitPendantInfo = parcel.readParcelable(PortraitPendantInfo::class.java.classLoader)
        cardInfo = parcel.readParcelable(PrivilegeModel::class.java.classLoader)
        // anonymous goes through writeValue/readValue so that a null survives the round trip; the
        // safe cast yields null if the stored value is not a Boolean.
        anonymous = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        imToken = parcel.readString()
        nvType = parcel.readInt()
        isRedVerify = parcel.readByte().toInt() != 0
        isBlueVerify = parcel.readByte().toInt() != 0
        sid = parcel.readLong()
        useLocationDistance = parcel.readString()
        userVipLevelInfo = parcel.readParcelable(UserVipLevelInfo::class.java.classLoader)
    }

    override fun describeContents(): Int = 0

    /**
     * Must write the fields in the same order the Parcel constructor reads them, 25 values in all.
     * AdvanceUserModel's writer calls this first and appends its own fields after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(imUserID)
        parcel.writeString(stageName)
        parcel.writeString(avatar)
        parcel.writeByte((if (hasAvatar) 1 else 0).toByte())
        parcel.writeInt(userLevel)
        parcel.writeByte((if (isVip) 1 else 0).toByte())
        parcel.writeByte((if (isNoble) 1 else 0).toByte())
        parcel.writeByte((if (isNobleVisiable) 1 else 0).toByte())
        parcel.writeParcelable(nobleUserModel, flags)
        parcel.writeParcelable(userNameColorModel, flags)
        parcel.writeInt(vipLevel)
        parcel.writeInt(maritalStatus)
        parcel.writeByte((if (isVerified) 1 else 0).toByte())
        parcel.writeParcelable(verifiedInfo, flags)
        parcel.writeParcelable(portraitPendantInfo, flags)
        parcel.writeParcelable(cardInfo, flags)
        parcel.writeValue(anonymous)
        parcel.writeString(imToken)
        parcel.writeInt(nvType)
        parcel.writeByte((if (isRedVerify) 1 else 0).toByte())
        parcel.writeByte((if (isBlueVerify) 1 else 0).toByte())
        parcel.writeLong(sid)
        parcel.writeString(useLocationDistance)
        parcel.writeParcelable(userVipLevelInfo, flags)
    }

    /**
     * Prefers the level from userVipLevelInfo and falls back to vipLevel when that chain yields
     * null. For example, with no info object and vipLevel 3 the result is 3; with an info level of
     * 5 it is 5.
     */
    fun getVipLevelValue() = userVipLevelInfo?.level
            ?: vipLevel

    /**
     * Lists only a subset of the fields, and AdvanceUserModel puts this string in front of its own
     * output.
     */
    override fun toString(): String {
        return "BaseUserModel(userID=$userID, imUserID=$imUserID, stageName=$stageName" +
                ", avatar=$avatar, hasAvatar=$hasAvatar, userLevel=$userLevel" +
                ", isVip=$isVip, vipLevel=$vipLevel" +
                ", maritalStatus=$maritalStatus, verifiedInfo=$verifiedInfo, portraitPendantInfo=$portraitPendantInfo)"
    }


}
