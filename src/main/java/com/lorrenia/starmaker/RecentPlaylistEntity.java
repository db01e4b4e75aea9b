/*
 * Holds one recently played recording as nine package-private fields, set together by the
 * all-fields constructor in column order; the no-argument constructor leaves every field null.
 */
package com.lorrenia.starmaker;

/**
 * A recently played recording kept in RECENT_PLAYLIST. Every field may be null.
 */
public class RecentPlaylistEntity {
    Long id;
    String recordingId;
    String recordingCoverImg;
    String recordingName;
    String singer;
    /**
     * playCount is a boxed Integer, so an unset count stays null rather than 0.
     */
    Integer playCount;
    Long playTime;
    String recordBean;
    String extras;

    public RecentPlaylistEntity(Long id, String recordingId, String recordingCoverImg,
                                String recordingName, String singer, Integer playCount,
                                Long playTime, String recordBean, String extras) {
        this.id = id;
        this.recordingId = recordingId;
        this.recordingCoverImg = recordingCoverImg;
        this.recordingName = recordingName;
        this.singer = singer;
        this.playCount = playCount;
        this.playTime = playTime;
        this.recordBean = recordBean;
        this.extras = extras;
    }

    public RecentPlaylistEntity() {
    }
}
