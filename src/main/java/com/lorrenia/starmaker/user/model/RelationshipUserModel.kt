/*
 * Extends BaseUserModel with the relationship to a user: follow, block and chat flags plus a
 * recommendation reason, which Gson parses, carried as a Parcelable. The base class reads and
 * writes its own part first, then this class adds its fields in a fixed order that both the parcel
 * constructor and writeToParcel keep. CREATOR exposes the parcel constructor to Java callers.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class RelationshipUserModel : BaseUserModel {

    /**
     * 是否已关注此用户
     */
    @JvmField
    @SerializedName("is_follow")
    var isFollowed: Boolean = false

    /**
     * 是否处于屏蔽状态
     */
    @JvmField
    @SerializedName("is_block")
    var isBlocked: Boolean = false

    /**
     * 是否可发送私信
     */
    @JvmField
    @SerializedName("chat_enable")
    var isChatEnable: Boolean = false

    /**
     * 推荐理由
     */
    @JvmField
    @SerializedName("recommend_reason")
    var recommendReason: String? = ""

    companion object {
        @JvmField
        val CREATOR = RelationshipUserModelCreator()
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        this.isFollowed = parcel.readByte() != 0.toByte()
        this.isBlocked = parcel.readByte() != 0.toByte()
        this.isChatEnable = parcel.readByte() != 0.toByte()
        // recommendReason defaults to "", but a null written to the parcel reads back as null, not
        // "".
        this.recommendReason = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (isFollowed) 1 else 0)
        parcel.writeByte(if (isBlocked) 1 else 0)
        parcel.writeByte(if (isChatEnable) 1 else 0)
        parcel.writeString(recommendReason)
    }

    override fun toString(): String {
        return "${super.toString()}RelationshipUserModel(isFollowed=$isFollowed, isBlocked=$isBlocked," +
                " isChatEnable=$isChatEnable, recommendReason=$recommendReason)"
    }

    override fun describeContents(): Int {
        return 0
    }

    class RelationshipUserModelCreator : Parcelable.Creator<RelationshipUserModel> {
        override fun createFromParcel(source: Parcel): RelationshipUserModel {
            return RelationshipUserModel(source)
        }

        override fun newArray(size: Int): Array<RelationshipUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
