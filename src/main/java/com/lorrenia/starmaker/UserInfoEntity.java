/*
 * Holds one user's profile row: numeric id, IM id, avatar, stage name, signature, verified flag
 * and VIP level. equals and hashCode follow the same field set, which leaves out the level.
 */
package com.lorrenia.starmaker;

import android.text.TextUtils;

import com.lorrenia.framework.utils.HashUtils;

public class UserInfoEntity {
    /**
     * A primitive long, so a new object starts at 0 and can never be null, unlike the boxed ids
     * elsewhere.
     */
    long id;
    /**
     * The String fields start empty, but the full constructor can overwrite them with null.
     */
    String imId = "";
    String avatar = "";
    String stageName = "";
    String signature = "";
    boolean isVerified;
    int vipLevel;

    public UserInfoEntity(long id, String imId, String avatar, String stageName,
                          String signature, boolean isVerified, int vipLevel) {
        this.id = id;
        this.imId = imId;
        this.avatar = avatar;
        this.stageName = stageName;
        this.signature = signature;
        this.isVerified = isVerified;
        this.vipLevel = vipLevel;
    }

    public UserInfoEntity() {
    }

    /**
     * Compares id, the four strings and the verified flag. vipLevel is left out, so two profiles
     * that differ only in level count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserInfoEntity) {
            UserInfoEntity another = (UserInfoEntity) obj;

            if (this == another) return true;

            return id == another.id
                    && TextUtils.equals(imId, another.imId)
                    && TextUtils.equals(stageName, another.stageName)
                    && TextUtils.equals(avatar, another.avatar)
                    && TextUtils.equals(signature, another.signature)
                    && isVerified == another.isVerified;
        } else
            return false;
    }

    /**
     * Hashes the same six fields that equals compares. The id and the flag are boxed when passed
     * in.
     */
    @Override
    public int hashCode() {
        return HashUtils.hashObjects(id, imId, avatar, stageName, signature, isVerified);
    }
}
