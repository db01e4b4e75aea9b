/*
 * Represents one push notification. Gson fills it from JSON using the SerializedName keys, and it
 * moves between Android components as a Parcelable. compareTo gives lists of messages an order:
 * highest priority first, then earliest validBegin. Parcel reading and writing depend on one
 * shared field order.
 */
package com.lorrenia.common.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushMessage implements Parcelable, Comparable {
    /**
     * Rebuilds instances through the Parcel constructor, so it reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override // android.os.Parcelable.Creator
        public PushMessage[] newArray(int i) {
            return new PushMessage[i];
        }

        @Override // android.os.Parcelable.Creator
        public PushMessage createFromParcel(Parcel parcel) {
            return new PushMessage(parcel);
        }
    };

    @SerializedName("action_url")
    public String actionUrl;

    @SerializedName("icon")
    public String icon;

    @SerializedName("media_style")
    public String mediaStyle;

    @SerializedName("media_type")
    public int mediaType;

    @SerializedName("media_url")
    public String mediaUrl;

    @SerializedName("id")
    public String messageId;

    @SerializedName("is_follow")
    public boolean isFollow;

    @SerializedName("is_read")
    public boolean isRead;

    @SerializedName("kind")
    public String kind;

    @SerializedName("priority")
    public int priority;

    @SerializedName("push_type")
    public String pushType;

    @SerializedName("r_info")
    public String rInfo;

    @SerializedName("sound")
    public int sound;

    @SerializedName("source")
    public String source;

    @SerializedName("target_image")
    public String targetImage;

    @SerializedName("target_user_id")
    public String targetUserId;

    @SerializedName("text")
    public String text;

    @SerializedName("time")
    public long time;

    @SerializedName("title")
    public String title;

    @SerializedName("trigger_sub_type")
    public String triggerSubType;

    @SerializedName("trigger_type")
    public String triggerType;

    @SerializedName("unique_id")
    public String uniqueId;

    @SerializedName("valid_begin")
    public long validBegin;

    @SerializedName("valid_end")
    public long validEnd;

    /**
     * A null argument returns 1, so this sorts after it. Any non-PushMessage argument throws
     * ClassCastException at the cast.
     */
    @Override // java.lang.Comparable
    public int compareTo(Object another) {
        PushMessage other = (PushMessage) another;
        if (other == null) {
            return 1;
        }
        int i = this.priority;
        int i2 = other.priority;
        // A higher priority sorts earlier. For example, this=5 against other=3 falls through to
        // -1, so this comes first.
        if (i < i2) {
            return 1;
        }
        // Equal priorities are ordered by validBegin. For 100 against 200 the code falls through
        // to -1, placing this first. Equal values return 0.
        if (i == i2) {
            long j = this.validBegin;
            long j2 = other.validBegin;
            if (j > j2) {
                return 1;
            }
            if (j == j2) {
                return 0;
            }
        }
        return -1;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * hashCode is not overridden here, so this returns Object's identity hash. Two messages with
     * equal fields usually differ.
     */
    public final int hashCodeValue() {
        return hashCode();
    }

    public PushMessage() {
        this.mediaType = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later value into the wrong field.
     */
    protected PushMessage(Parcel in) {
        this.mediaType = 0;
        this.mediaType = in.readInt();
        this.mediaUrl = in.readString();
        this.messageId = in.readString();
        this.icon = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.validBegin = in.readLong();
        this.time = in.readLong();
        this.validEnd = in.readLong();
        this.actionUrl = in.readString();
        this.kind = in.readString();
        this.pushType = in.readString();
        this.triggerType = in.readString();
        this.triggerSubType = in.readString();
        this.targetUserId = in.readString();
        // Each boolean takes one byte, and any nonzero byte reads as true.
        this.isRead = in.readByte() != 0;
        this.isFollow = in.readByte() != 0;
        this.mediaStyle = in.readString();
        this.sound = in.readInt();
        this.uniqueId = in.readString();
        this.priority = in.readInt();
        this.source = in.readString();
        this.rInfo = in.readString();
        this.targetImage = in.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must match the Parcel constructor field for field and type for type.
        dest.writeInt(this.mediaType);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.messageId);
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeLong(this.validBegin);
        dest.writeLong(this.time);
        dest.writeLong(this.validEnd);
        dest.writeString(this.actionUrl);
        dest.writeString(this.kind);
        dest.writeString(this.pushType);
        dest.writeString(this.triggerType);
        dest.writeString(this.triggerSubType);
        dest.writeString(this.targetUserId);
        // Booleans are written as 1 or 0 so the reader's nonzero test recovers them.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeString(this.mediaStyle);
        dest.writeInt(this.sound);
        dest.writeString(this.uniqueId);
        dest.writeInt(this.priority);
        dest.writeString(this.source);
        dest.writeString(this.rInfo);
        dest.writeString(this.targetImage);
    }
}
