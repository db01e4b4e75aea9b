/*
 * Holds a user's level state, including icons, current and overall level, experience counters and
 * limits, the anchor-level flag, the privilege count, an optional pendant and a max-level marker.
 * Gson fills it from JSON, and it is carried as a Parcelable. The Parcel constructor first runs
 * the no-arg constructor and its init block, then overwrites every parceled field in the exact
 * order writeToParcel writes them.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class UserLevel() : Parcelable {

    interface LevelConstants {
        companion object {
            private var version = 1
            private const val LEVEL_CAP = 2

            /**
             * Returns version, which starts at 1; nothing in this companion assigns it.
             */
            fun getVersion(): Int {
                return version
            }
        }
    }

    @SerializedName("level_icon")
    var levelIcon: String = ""

    @SerializedName("badge_icon")
    var badgeIcon: String = ""

    @SerializedName(value = "privilege_icon")
    var privilegeIcon: String = ""

    @SerializedName(value = "next_privilege_icon")
    var nextPrivilegeIcon: String = ""

    @SerializedName(value = "pk_limit")
    var pkLimit: Int = 0

    //(当前经验值对应的等级)
    @SerializedName(value = "cur_level")
    var currentLevel: Int = 0

    @SerializedName(value = "level")
    var level: Int = 0

    //(当前累计获取的经验值)
    @SerializedName(value = "cur_exp")
    var currentExp: Long = 0

    //(今日获取的经验值)
    @SerializedName(value = "today_exp")
    var todayExp: Int = 0

    //(当前累计的天数)
    @SerializedName(value = "acc_days")
    var accDays: Int = 0

    //(上次更新时间)
    @SerializedName(value = "updated_at")
    var updatedAt: Long = 0

    //(今日经验值的上线)
    @SerializedName(value = "today_limit_exp")
    var todayLimitExp: Int = 0

    @SerializedName(value = "next_level_exp")
    var nextLevelExp: Long = 0

    //是否开启了主播等级
    @SerializedName(value = "is_open_anchor_level")
    var isOpenAnchorLevel: Boolean = false

    /**
     * Has no SerializedName, so Gson maps it under the field name privilegeCount; it is still
     * parceled.
     */
    var privilegeCount: Int = 0

    @SerializedName(value = "portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null
    //是否满级
    @SerializedName(value = "is_max_level")
    var maxLevel: Int = 0

    constructor(parcel: Parcel) : this() {
        currentLevel = parcel.readInt()
        level = parcel.readInt()
        currentExp = parcel.readLong()
        todayExp = parcel.readInt()
        accDays = parcel.readInt()
        updatedAt = parcel.readLong()
        todayLimitExp = parcel.readInt()
        nextLevelExp = parcel.readLong()
        // The Boolean travels as a byte: it is written as 1 or 0, and any nonzero byte reads back
        // as true.
        isOpenAnchorLevel = parcel.readByte() != 0.toByte()
        // A null string read here becomes empty, so the non-null String properties keep their
        // type.
        levelIcon = parcel.readString() ?: ""
        badgeIcon = parcel.readString() ?: ""
        privilegeIcon = parcel.readString() ?: ""
        nextPrivilegeIcon = parcel.readString() ?: ""
        privilegeCount = parcel.readInt()
        // Needs a class loader that can find PortraitPendantInfo; a null pendant written by
        // writeParcelable reads back as null.
        portraitPendantInfo = parcel.readParcelable(PortraitPendantInfo::class.java.classLoader)
        maxLevel = parcel.readInt()
        pkLimit = parcel.readInt()
    }


    /**
     * Runs after the property initializers declared above it, so pkLimit goes from 0 to 1. If Gson
     * builds through the no-arg constructor and the JSON omits pk_limit, it stays 1.
     */
    init {
        pkLimit = LevelConstants.getVersion()
    }

    /**
     * This order is the wire format shared with the Parcel constructor. A field added in only one
     * place, or at different positions in each, shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentLevel)
        parcel.writeInt(level)
        parcel.writeLong(currentExp)
        parcel.writeInt(todayExp)
        parcel.writeInt(accDays)
        parcel.writeLong(updatedAt)
        parcel.writeInt(todayLimitExp)
        parcel.writeLong(nextLevelExp)
        parcel.writeByte(if (isOpenAnchorLevel) 1 else 0)
        parcel.writeString(levelIcon)
        parcel.writeString(badgeIcon)
        parcel.writeString(privilegeIcon)
        parcel.writeString(nextPrivilegeIcon)
        parcel.writeInt(privilegeCount)
        parcel.writeParcelable(portraitPendantInfo, flags)
        parcel.writeInt(maxLevel)
        parcel.writeInt(pkLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = UserLevelCreator()
    }

    class UserLevelCreator : Parcelable.Creator<UserLevel> {
        override fun createFromParcel(parcel: Parcel): UserLevel {
            return UserLevel(parcel)
        }

        override fun newArray(size: Int): Array<UserLevel?> {
            return arrayOfNulls(size)
        }

    }
}
