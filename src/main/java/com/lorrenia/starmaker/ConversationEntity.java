/*
 * Holds one conversation row as plain package-visible fields, filled either through the full
 * constructor or field by field after the empty constructor, with value equality defined over the
 * user and message fields.
 */
package com.lorrenia.starmaker;

import android.text.TextUtils;

public class ConversationEntity {
    /**
     * The String fields start as empty strings, but the full constructor copies its arguments as
     * given, so null can still reach them.
     */
    String userId = "";
    String nickname = "";
    String avatar = "";
    /**
     * conversationId has no default and takes no part in equals or hashCode, so two entries that
     * differ only here compare equal.
     */
    String conversationId;
    String lastMessage = "";
    String lastTime = "";

    public ConversationEntity(String conversationId, String userId, String nickname,
                              String avatar, String lastMessage, String lastTime) {
        this.conversationId = conversationId;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.lastMessage = lastMessage;
        this.lastTime = lastTime;
    }

    public ConversationEntity() {
    }

    /**
     * Compares the other five fields with TextUtils.equals, which treats two nulls as equal. The
     * identity check only short-cuts the same object, and any argument that is not a
     * ConversationEntity, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConversationEntity) {
            ConversationEntity another = (ConversationEntity) obj;
            if (this == another)
                return true;

            return TextUtils.equals(userId, another.userId)
                    && TextUtils.equals(nickname, another.nickname)
                    && TextUtils.equals(avatar, another.avatar)
                    && TextUtils.equals(lastMessage, another.lastMessage)
                    && TextUtils.equals(lastTime, another.lastTime)
                    ;
        } else
            return false;
    }

    /**
     * Hashes the same five fields that equals compares, so equal objects get equal hash codes.
     */
    @Override
    public int hashCode() {
        return com.lorrenia.framework.utils.HashUtils.hashObjects(userId, nickname, avatar,lastMessage,lastTime);
    }
}
