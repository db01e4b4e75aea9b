/*
 * Describes one piece of a multipart upload as plain fields: the task it belongs to, its local
 * file, its checksum, its remote URL and tag, its position, and its state.
 */
package com.lorrenia.starmaker;

public class MultiPartDBEntity {
    Long id;
    /**
     * Every numeric field is boxed, so any of them may be null when the object is built with the
     * empty constructor.
     */
    Long taskId;
    String partPath;    //分片路径
    String partMd5;
    String partUrl;
    Long partSize;      //分片大小
    String partEtag;    //分片Etag
    Long partIndex;     //分片顺序
    String partState;   //分片状态

    public MultiPartDBEntity() {
    }

    public MultiPartDBEntity(Long id, Long taskId, String partPath, String partMd5, String partUrl, Long partSize, String partEtag, Long partIndex, String partState) {
        this.id = id;
        this.taskId = taskId;
        this.partPath = partPath;
        this.partMd5 = partMd5;
        this.partUrl = partUrl;
        this.partSize = partSize;
        this.partEtag = partEtag;
        this.partIndex = partIndex;
        this.partState = partState;
    }


}
