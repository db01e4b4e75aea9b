/*
 * Carries one saved recording or draft as package-visible fields: song metadata, file paths,
 * capture and effect settings, scoring, and publish and compose state. The full constructor fills
 * every persisted field, and getRecordingType falls back to a fixed value when no type is stored.
 * toString gives a debug dump of most fields.
 */
package com.lorrenia.starmaker;

public class MyRecordings {

    /**
     * The fields up to player are boxed, so each can be null when a value is absent, unlike the
     * primitive fields declared after the constructor.
     */
    Long id;
    String userId;
    String songId;
    String songName;
    String singerName;
    Integer recordingType;
    String recordingPath;
    String coverPath;
    Long recordingTime;
    Long recordingDuration;
    Boolean isSingComplete;
    Integer rewardCoins;
    String recordingId;
    Boolean isPublish;
    String webUrl;
    String publishDes;
    String publishType;
    String resolution;
    Integer cameraType;
    Integer tone;
    Integer beauty;
    String videoFilter;
    String autoTune;
    String audioEffect;
    String extras;
    Boolean isSaveLocal;
    String songImgUrl;
    Long recordingFileSize;
    String lyricUrl;
    Long hookStart;
    Long hookEnd;
    Long createAt;
    Boolean isClickedInDrafts;
    Integer player;

    public MyRecordings() {
    }

    /**
     * The arguments run in the order the fields are declared, ending with isLocalOnly. A caller
     * must pass the same order, because many neighbouring arguments share a type and a swap would
     * not be caught when compiling.
     */
    public MyRecordings(Long id, String userId, String songId, String songName, String singerName, Integer recordingType,
            String recordingPath, String coverPath, Long recordingTime, Long recordingDuration, Boolean isSingComplete,
            Integer rewardCoins, String recordingId, Boolean isPublish, String webUrl, String publishDes, String publishType,
            String resolution, Integer cameraType, Integer tone, Integer beauty, String videoFilter, String autoTune,
            String audioEffect, String extras, Boolean isSaveLocal, String songImgUrl, Long recordingFileSize,
            String lyricUrl, Long hookStart, Long hookEnd, Long createAt, Boolean isClickedInDrafts, Integer player,
            String startRecordingId, Long chorusRuleId, String score, String grade, int userSentences,
            int lyricSentences, int voiceVolume, int musicVolume, int delayTime, int saveDraftProgress, boolean isComposing,
            String composeParamsInJson, String uploadInfoInJson, String musicPath, float speed, int filterIntensity,
            int bitrate, boolean isLocalOnly) {
        // Fields declared below the constructor can still be assigned here, because Java field
        // position does not affect visibility inside the class.
        this.id = id;
        this.userId = userId;
        this.songId = songId;
        this.songName = songName;
        this.singerName = singerName;
        this.recordingType = recordingType;
        this.recordingPath = recordingPath;
        this.coverPath = coverPath;
        this.recordingTime = recordingTime;
        this.recordingDuration = recordingDuration;
        this.isSingComplete = isSingComplete;
        this.rewardCoins = rewardCoins;
        this.recordingId = recordingId;
        this.isPublish = isPublish;
        this.webUrl = webUrl;
        this.publishDes = publishDes;
        this.publishType = publishType;
        this.resolution = resolution;
        this.cameraType = cameraType;
        this.tone = tone;
        this.beauty = beauty;
        this.videoFilter = videoFilter;
        this.autoTune = autoTune;
        this.audioEffect = audioEffect;
        this.extras = extras;
        this.isSaveLocal = isSaveLocal;
        this.songImgUrl = songImgUrl;
        this.recordingFileSize = recordingFileSize;
        this.lyricUrl = lyricUrl;
        this.hookStart = hookStart;
        this.hookEnd = hookEnd;
        this.createAt = createAt;
        this.isClickedInDrafts = isClickedInDrafts;
        this.player = player;
        this.startRecordingId = startRecordingId;
        this.chorusRuleId = chorusRuleId;
        this.score = score;
        this.grade = grade;
        this.userSentences = userSentences;
        this.lyricSentences = lyricSentences;
        this.voiceVolume = voiceVolume;
        this.musicVolume = musicVolume;
        this.delayTime = delayTime;
        this.saveDraftProgress = saveDraftProgress;
        this.isComposing = isComposing;
        this.composeParamsInJson = composeParamsInJson;
        this.uploadInfoInJson = uploadInfoInJson;
        this.musicPath = musicPath;
        this.speed = speed;
        this.filterIntensity = filterIntensity;
        this.bitrate = bitrate;
        this.isLocalOnly = isLocalOnly;
    }

    String startRecordingId;
    Long chorusRuleId;

    String score;           //分数
    String grade;           //等级
    int userSentences;      //当前演唱到底多少句
    int lyricSentences;     //歌词句数
    int voiceVolume;        //人声音量
    int musicVolume;        //伴奏音量
    int delayTime;          //延迟补偿
    int saveDraftProgress;//保存草稿的进度
    /**
     * The explicit false only documents the value that the empty constructor leaves anyway.
     */
    boolean isComposing = false;//是否正在出片中

    /**
     * Public and not set by either constructor, so it keeps its false default until a caller
     * changes it.
     */
    public boolean isPrivate = false;

    //出片参数json数据
    String composeParamsInJson;
    //上传的参数json数据
    String uploadInfoInJson;
    String musicPath;

    /**
     * Primitive fields default to 0 or false when the empty constructor is used.
     */
    float speed;
    int filterIntensity;
    int bitrate;
    boolean isLocalOnly;
    /**
     * Returns 2 whenever recordingType is null. For example, a draft built with the empty
     * constructor reports 2, not null, so callers never have to unbox null.
     */
    public final Integer getRecordingType() {
        return recordingType != null ? recordingType : 2;
    }

    /**
     * Private and set by neither constructor, so both fields stay 0 and false unless other code
     * inside this class changes them. They still appear in toString.
     */
    private int lyricStartTime;
    private boolean isChecked;

    /**
     * String fields are wrapped in single quotes, so a null prints as 'null' and an empty value
     * prints as ''.
     */
    @Override
    public String toString() {
        return "MyRecordings{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", recordingType=" + recordingType +
                ", recordingPath='" + recordingPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", recordingTime=" + recordingTime +
                ", recordingDuration=" + recordingDuration +
                ", isSingComplete=" + isSingComplete +
                ", rewardCoins=" + rewardCoins +
                ", recordingId='" + recordingId + '\'' +
                ", isPublish=" + isPublish +
                ", webUrl='" + webUrl + '\'' +
                ", publishDes='" + publishDes + '\'' +
                ", publishType='" + publishType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", cameraType=" + cameraType +
                ", tone=" + tone +
                ", beauty=" + beauty +
                ", videoFilter='" + videoFilter + '\'' +
                ", autoTune='" + autoTune + '\'' +
                ", audioEffect='" + audioEffect + '\'' +
                ", extras='" + extras + '\'' +
                ", isSaveLocal=" + isSaveLocal +
                ", songImgUrl='" + songImgUrl + '\'' +
                ", recordingFileSize=" + recordingFileSize +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", hookStart=" + hookStart +
                ", hookEnd=" + hookEnd +
                ", createAt=" + createAt +
                ", isClickedInDrafts=" + isClickedInDrafts +
                ", player=" + player +
                ", startRecordingId='" + startRecordingId + '\'' +
                ", chorusRuleId=" + chorusRuleId +
                ", score='" + score + '\'' +
                ", grade='" + grade + '\'' +
                ", userSentences=" + userSentences +
                ", lyricSentences=" + lyricSentences +
                ", voiceVolume=" + voiceVolume +
                ", musicVolume=" + musicVolume +
                ", delayTime=" + delayTime +
                ", saveDraftProgress=" + saveDraftProgress +
                ", isComposing=" + isComposing +
                ", composeParamsInJson='" + composeParamsInJson + '\'' +
                ", uploadInfoInJson='" + uploadInfoInJson + '\'' +
                ", lyricStartTime=" + lyricStartTime +
                ", isChecked=" + isChecked +
                '}';
    }
}
