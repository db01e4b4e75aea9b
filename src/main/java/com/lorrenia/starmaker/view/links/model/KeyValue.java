/*
 * Mutable pair holding a string key and its string value.
 */
package com.lorrenia.starmaker.view.links.model;

public final class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String val) {
        this.key = key;
        this.value = val;
    }
}
