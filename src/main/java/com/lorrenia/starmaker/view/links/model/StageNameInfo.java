/*
 * Pairs a user id with a stage name; StageNameSpan's click passes only the stage name on.
 */
package com.lorrenia.starmaker.view.links.model;

public final class StageNameInfo {
    public String userId;
    public String stageName;

    public StageNameInfo(String userId, String stageName) {
        this.userId = userId;
        this.stageName = stageName;
    }
}
