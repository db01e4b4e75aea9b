/*
 * Mutable holder wrapping a single text string.
 */
package com.lorrenia.starmaker.view.links.model;

public final class RawText {
    public String text;

    public RawText(String s) {
        this.text = s;
    }
}
