/*
 * Song record for playlist screens, filled from JSON by Gson through objectFromData or rebuilt
 * from an Android Parcel. Most fields map to JSON keys through @SerializedName. The Parcel
 * constructor and writeToParcel move nearly every field in one fixed order, so the two must change
 * together. Page and position are kept separately through setters. Small helpers turn raw values
 * into flags for chorus support, hook availability and whether corrected audio can be used, and
 * the last of these also checks a global preference.
 */
package com.lorrenia.starmaker.ui.playlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.prefs.AppPreferences;

public class SongBean implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("artist") public String artist;
    @SerializedName("title") public String title;
    @SerializedName("total_time") public int total_time;
    @SerializedName("token_price") public int token_price;
    @SerializedName("is_vip") public boolean is_vip;
    @SerializedName("cover_image") public String cover_image;
    @SerializedName("sing_count") public int sing_count;
    @SerializedName("lyric_url") public String lyric_url;
    @SerializedName("instrumental") public String instrumental;
    @SerializedName("instrumental_low") public String instrumental_low;
    @SerializedName("instrumental_filesize") public int instrumental_filesize;
    @SerializedName("song_key") public String song_key;
    @SerializedName("description") public String description;
    @SerializedName("hook_start") public int hookStart;
    @SerializedName("hook_end") public int hookEnd;
    @SerializedName("copyright") public boolean copyright;
    @SerializedName("song_quality") public float song_quality;
    @SerializedName("hd") public boolean hd;
    @SerializedName("chorus_enabled") public int chorus_enabled;
    @SerializedName("sing_start_time") public int sing_start_time;
    @SerializedName("duration") public float duration;
    /**
     * Starts at Integer.MIN_VALUE; Gson builds through the no-argument constructor, so this value
     * remains when the JSON lacks a status key, which sets it apart from a sent 0.
     */
    @SerializedName("status") public int status = Integer.MIN_VALUE;
    @SerializedName("crc32") public long crc32;
    @SerializedName("crc32_low") public long crc32_low;
    public boolean showScore;
    @SerializedName("recommend_reason") public String recommend_reason;
    @SerializedName("artist_id") public String artistId;
    @SerializedName("r_info") public String rInfo;
    @SerializedName("correction_lyric_url") public String correctionLyricUrl;
    @SerializedName("dict_bin_url") public String dictBinUrl;
    /**
     * Not written to the parcel, so a copy rebuilt from a parcel always has this false.
     */
    public boolean isShow = false;

    /**
     * Page and position are set through the setters below; both are parceled right after
     * recommend_reason.
     */
    protected int mPage;
    protected int mPos;

    /**
     * Creates a new Gson per call; Gson returns null for a null or empty string and throws on
     * malformed JSON.
     */
    public static SongBean objectFromData(String str) {

        return new Gson().fromJson(str, SongBean.class);
    }

    public SongBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans come back from bytes,
     * where any nonzero byte is true. Adding a field means adding it at the same position in both.
     */
    protected SongBean(Parcel in) {
        id = in.readString();
        artist = in.readString();
        title = in.readString();
        total_time = in.readInt();
        token_price = in.readInt();
        is_vip = in.readByte() != 0;
        cover_image = in.readString();
        sing_count = in.readInt();
        lyric_url = in.readString();
        instrumental = in.readString();
        instrumental_low = in.readString();
        instrumental_filesize = in.readInt();
        song_key = in.readString();
        description = in.readString();
        hookStart = in.readInt();
        hookEnd = in.readInt();
        copyright = in.readByte() != 0;
        song_quality = in.readFloat();
        hd = in.readByte() != 0;
        chorus_enabled = in.readInt();
        sing_start_time = in.readInt();
        duration = in.readFloat();
        status = in.readInt();
        crc32 = in.readLong();
        crc32_low = in.readLong();
        showScore = in.readByte() != 0;
        recommend_reason = in.readString();
        mPage = in.readInt();
        mPos = in.readInt();
        artistId = in.readString();
        rInfo = in.readString();
        correctionLyricUrl = in.readString();
        dictBinUrl = in.readString();
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    /**
     * Only the exact value 1 counts; 0, 2 or -1 all give false.
     */
    public boolean isChorusEnable() {
        return chorus_enabled == 1;
    }

    /**
     * True only when both the correction lyric URL and the dictionary URL are non-empty and the
     * global correct-audio preference is on; for example, a lyric URL with an empty dictBinUrl
     * gives false without reading the preference.
     */
    public boolean isSupoortCorrectAudio() {
        return (correctionLyricUrl != null
                && !correctionLyricUrl.isEmpty())
                && (dictBinUrl != null
                && !dictBinUrl.isEmpty())
                && AppPreferences.INSTANCE.isOpenCorrectAudio();
    }

    /**
     * Leaves out showScore, artistId, rInfo, correctionLyricUrl, dictBinUrl, isShow, page and
     * position.
     */
    @Override public String toString() {
        return "SongBean{" +
                "id='" + id + '\'' +
                ", artist='" + artist + '\'' +
                ", title='" + title + '\'' +
                ", total_time=" + total_time +
                ", token_price=" + token_price +
                ", is_vip=" + is_vip +
                ", cover_image='" + cover_image + '\'' +
                ", sing_count=" + sing_count +
                ", lyric_url='" + lyric_url + '\'' +
                ", instrumental='" + instrumental + '\'' +
                ", instrumental_low='" + instrumental_low + '\'' +
                ", instrumental_filesize=" + instrumental_filesize +
                ", song_key='" + song_key + '\'' +
                ", description='" + description + '\'' +
                ", hookStart=" + hookStart +
                ", hookEnd=" + hookEnd +
                ", copyright=" + copyright +
                ", song_quality=" + song_quality +
                ", hd=" + hd +
                ", chorus_enabled=" + chorus_enabled +
                ", sing_start_time=" + sing_start_time +
                ", duration=" + duration +
                ", status=" + status +
                ", crc32=" + crc32 +
                ", crc32_low=" + crc32_low +
                ", recommend_reason='" + recommend_reason + '\'' +
                '}';
    }

    /**
     * Both ends must be nonzero, so a hook that starts at 0 counts as absent; hookStart 0 with
     * hookEnd 30000 gives false.
     */
    public boolean isHookeEnable() {
        return hookStart != 0 && hookEnd != 0;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; booleans go out as 1 or 0 bytes, and
     * isShow is left out.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeInt(total_time);
        dest.writeInt(token_price);
        dest.writeByte(is_vip ? (byte) 1 : (byte) 0);
        dest.writeString(cover_image);
        dest.writeInt(sing_count);
        dest.writeString(lyric_url);
        dest.writeString(instrumental);
        dest.writeString(instrumental_low);
        dest.writeInt(instrumental_filesize);
        dest.writeString(song_key);
        dest.writeString(description);
        dest.writeInt(hookStart);
        dest.writeInt(hookEnd);
        dest.writeByte(copyright ? (byte) 1 : (byte) 0);
        dest.writeFloat(song_quality);
        dest.writeByte(hd ? (byte) 1 : (byte) 0);
        dest.writeInt(chorus_enabled);
        dest.writeInt(sing_start_time);
        dest.writeFloat(duration);
        dest.writeInt(status);
        dest.writeLong(crc32);
        dest.writeLong(crc32_low);
        dest.writeByte(showScore ? (byte) 1 : (byte) 0);
        dest.writeString(recommend_reason);
        dest.writeInt(mPage);
        dest.writeInt(mPos);
        dest.writeString(artistId);
        dest.writeString(rInfo);
        dest.writeString(correctionLyricUrl);
        dest.writeString(dictBinUrl);
    }

    /**
     * Required by Parcelable to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public final SongBean createFromParcel(Parcel source) {
            return new SongBean(source);
        }
        @Override
        public final SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };
}
