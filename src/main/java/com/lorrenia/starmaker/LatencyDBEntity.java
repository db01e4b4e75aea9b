/*
 * Holds one measured audio latency value together with the playback conditions it was taken under,
 * as plain package-visible fields.
 */
package com.lorrenia.starmaker;

public class LatencyDBEntity {
    /**
     * Boxed, so null can mark a row that has not been stored yet.
     */
    Long id;
    int adaptationType;
    int samplerate; //采样率
    int channelCount; //声道数
    int streamType; //流类型
    int infoFrom;
    int latencyTime; //对应的latency值
    /**
     * These two flags default to false when the empty constructor is used.
     */
    boolean isHeadPhonePlug;
    boolean isNeedUpload;

    public LatencyDBEntity(Long id, int adaptationType, int samplerate,
            int channelCount, int streamType, int infoFrom, int latencyTime,
            boolean isHeadPhonePlug, boolean isNeedUpload) {
        this.id = id;
        this.adaptationType = adaptationType;
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        this.streamType = streamType;
        this.infoFrom = infoFrom;
        this.latencyTime = latencyTime;
        this.isHeadPhonePlug = isHeadPhonePlug;
        this.isNeedUpload = isNeedUpload;
    }

    public LatencyDBEntity() {
    }

    /**
     * Lists every field in declaration order. A null id prints as "null".
     */
    @Override
    public String toString() {
        return "LatencyDBEntity{" +
                "id=" + id +
                ", adaptationType=" + adaptationType +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                ", streamType=" + streamType +
                ", infoFrom=" + infoFrom +
                ", latencyTime=" + latencyTime +
                ", isHeadPhonePlug=" + isHeadPhonePlug +
                ", isNeedUpload=" + isNeedUpload +
                '}';
    }
}
