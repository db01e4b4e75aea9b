package com.lorrenia.starmaker;

/**
 * One song's data kept in SONG_DATA_ENTITY, with the time it was last read.
 */
public class SongDataEntity {
    Long id;
    String songId;
    String songData;
    long accessTime;

    public SongDataEntity(Long id, String songId, String songData, long accessTime) {
        this.id = id;
        this.songId = songId;
        this.songData = songData;
        this.accessTime = accessTime;
    }

    public SongDataEntity() {
    }
}
