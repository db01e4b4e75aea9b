package com.lorrenia.starmaker;

/**
 * A user's album photo kept locally in USER_ALBUM_PHOTO_LOCAL until it is uploaded. Every field
 * may be null.
 */
public class UserAlbumPhotoLocalEntity {
    Long id;
    String userId;
    Long photoId;
    String localPath;
    Boolean uploaded;
    String entityJson;

    public UserAlbumPhotoLocalEntity(Long id, String userId, Long photoId, String localPath,
                                     Boolean uploaded, String entityJson) {
        this.id = id;
        this.userId = userId;
        this.photoId = photoId;
        this.localPath = localPath;
        this.uploaded = uploaded;
        this.entityJson = entityJson;
    }

    public UserAlbumPhotoLocalEntity() {
    }
}
