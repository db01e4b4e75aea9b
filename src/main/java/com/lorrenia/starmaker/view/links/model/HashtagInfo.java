/*
 * Holds a hashtag's id and name; LinkTextFormatter's click handler opens the name through the URL
 * router.
 */
package com.lorrenia.starmaker.view.links.model;

public final class HashtagInfo {
    public String id;
    public String name;

    public HashtagInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
