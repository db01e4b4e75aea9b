/*
 * Extends AdvanceUserModel with profile data: names, hometown, education and career lists, images,
 * counts, privacy and verification flags, angel info, age, a new-user flag and usher room info.
 * Gson maps this data from JSON, and it is carried as a Parcelable. Parceling is layered:
 * writeToParcel first lets the superclass write its part and then appends this class's fields, and
 * the Parcel constructor reads them in the same sequence via super(parcel). UserModelCreator is
 * the CREATOR that rebuilds instances through that constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.starmaker.user.profile.CareerInfoModel
import com.lorrenia.starmaker.user.profile.EducationInfoModel

open class UserModel : AdvanceUserModel {

    /**
     * 用户usher信息
     */
    @SerializedName("usher")
    var usher: RoomInfo? = null

    //全名
    @SerializedName("full_name")
    var fullName: String? = ""
    //昵称
    @SerializedName("name")
    var name: String? = ""
    //故乡
    @SerializedName("hometown")
    var hometown: String? = ""
    //教育信息
    @SerializedName("edu_list")
    var education: List<EducationInfoModel>? = null
    //工作信息
    @SerializedName("career_list")
    var career: List<CareerInfoModel>? = null
    //背景图链接
    @SerializedName("cover_image")
    var coverImage: String? = ""
    //背景图链接
    @SerializedName("background_image")
    var backgroundImage: String? = ""
    //粉丝数目
    @SerializedName("follower_count")
    var followerCount: Int = 0
    //关注数目
    @SerializedName("followee_count")
    var followeeCount: Int = 0
    //歌曲数目
    @SerializedName("song_count")
    var songCount: Int = 0
    //录音数目
    @SerializedName("recording_count")
    var recordingCount: Int = 0
    //是否完成邮箱验证
    @SerializedName("is_email_verified")
    var isEmailVerify: Boolean = false
    //是否需要年龄认证
    @SerializedName("should_verify_age")
    var isNeedAgeVerify: Boolean = false
    //是否公开
    @SerializedName("is_public")
    var isPublic: Boolean = true
    //天使信息
    @SerializedName("angels_info")
    var angelsInfo: AngelInfo? = null
    //年龄信息
    @SerializedName("age")
    var age: String? = null

    //是否是新用户
    @SerializedName("is_new_user")
    var isNewUser: Boolean? = null

    /**
     * The property defaults, such as empty strings and isPublic true, are set through this no-arg
     * constructor before Gson, building through it, replaces them with JSON values.
     */
    constructor() : super()

    override fun toString(): String {
        // Prefixes the superclass string and lists most profile fields; usher and isNewUser are
        // not included.
        return "${super.toString()}UserModel(fullName=$fullName, name=$name, hometown=$hometown, education=$education, career=$career, coverImage=$coverImage, backgroundImage=$backgroundImage, followerCount=$followerCount, followeeCount=$followeeCount, songCount=$songCount, recordingCount=$recordingCount, isEmailVerify=$isEmailVerify, isNeedAgeVerify=$isNeedAgeVerify, isPublic=$isPublic, angelsInfo=$angelsInfo, age=$age)"
    }


    /**
     * super(parcel) consumes the AdvanceUserModel fields first. The reads below must then follow
     * writeToParcel exactly.
     */
    constructor(parcel: Parcel) : super(parcel) {
        fullName = parcel.readString()
        name = parcel.readString()
        hometown = parcel.readString()
        // Reads the count and elements written by writeTypedList; a null list restores as null,
        // and an empty one as empty.
        education = parcel.createTypedArrayList(EducationInfoModel.CREATOR)
        career = parcel.createTypedArrayList(CareerInfoModel.CREATOR)
        coverImage = parcel.readString()
        backgroundImage = parcel.readString()
        followerCount = parcel.readInt()
        followeeCount = parcel.readInt()
        songCount = parcel.readInt()
        recordingCount = parcel.readInt()
        // Each flag is one byte, 1 for true, and any nonzero byte reads as true, so isPublic takes
        // the parceled value rather than its default.
        isEmailVerify = parcel.readByte() != 0.toByte()
        isNeedAgeVerify = parcel.readByte() != 0.toByte()
        isPublic = parcel.readByte() != 0.toByte()
        // Needs AngelInfo's class loader; a null written by writeParcelable restores as null.
        angelsInfo = parcel.readParcelable(AngelInfo::class.java.classLoader)
        age = parcel.readString()
        // writeValue tags the type so null survives; the safe cast gives null for a null or any
        // non-Boolean value.
        isNewUser = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Usher is read last because writeToParcel writes it last.
        usher = parcel.readParcelable(RoomInfo::class.java.classLoader)
    }

    /**
     * The superclass part is written first because super(parcel) in the Parcel constructor
     * consumes it before this class's fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(fullName)
        parcel.writeString(name)
        parcel.writeString(hometown)
        parcel.writeTypedList(education)
        parcel.writeTypedList(career)
        parcel.writeString(coverImage)
        parcel.writeString(backgroundImage)
        parcel.writeInt(followerCount)
        parcel.writeInt(followeeCount)
        parcel.writeInt(songCount)
        parcel.writeInt(recordingCount)
        parcel.writeByte(if (isEmailVerify) 1 else 0)
        parcel.writeByte(if (isNeedAgeVerify) 1 else 0)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeParcelable(angelsInfo, flags)
        parcel.writeString(age)
        parcel.writeValue(isNewUser)
        parcel.writeParcelable(usher, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = UserModelCreator()
    }

    class UserModelCreator : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            return UserModel(parcel)
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }

    }
}
