/*
 * Holds one message request between a user and a peer as package-visible fields. Two requests
 * count as equal when their user, content and peer match, whatever their flags, times or ids.
 */
package com.lorrenia.starmaker;

import android.text.TextUtils;

public class RequestMessageEntity {

    Long id;
    String userId;
    String peerId;
    String content;
    String messageType;
    String payload;
    Long createTime;
    Boolean isRead;
    Boolean isSent;
    Boolean isDeleted;
    String extraJson;
    Boolean isPinned;


    /**
     * The parameter order differs from the field order, for example isRead comes third, so callers
     * must follow this signature and not the field list.
     */
    public RequestMessageEntity(Long id, String userId, Boolean isRead,
                                String peerId, String content, Boolean isSent,
                                String messageType, Long createTime, String extraJson,
                                Boolean isDeleted, Boolean isPinned, String payload) {
        this.id = id;
        this.userId = userId;
        this.isRead = isRead;
        this.peerId = peerId;
        this.content = content;
        this.isSent = isSent;
        this.messageType = messageType;
        this.createTime = createTime;
        this.extraJson = extraJson;
        this.isDeleted = isDeleted;
        this.isPinned = isPinned;
        this.payload = payload;
    }


    public RequestMessageEntity() {
    }

    /**
     * Compares only the keys that buildKey produces, so read, sent, deleted and pinned states, as
     * well as the id, are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof RequestMessageEntity) {
            RequestMessageEntity another = (RequestMessageEntity) obj;

            return TextUtils.equals(this.buildKey(), another.buildKey());

        }
        return false;
    }


    /**
     * Joins userId, content and peerId with underscores, replacing nulls with empty text. For
     * example, userId "u1", content null and peerId "p2" give "u1__p2".
     */
    private String buildKey() {
        return String.format("%s_%s_%s", userId == null ? "" : userId, content == null ? "" : content, peerId == null ? "" : peerId);
    }

    /**
     * Hashes the same three fields that equals uses, but passes them raw, without the
     * null-to-empty step.
     */
    @Override
    public int hashCode() {
        return com.lorrenia.framework.utils.HashUtils.hashObjects(userId, peerId, content);
    }

}
