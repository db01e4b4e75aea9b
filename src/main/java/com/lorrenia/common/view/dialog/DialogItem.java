/*
 * Holds one row's text, its position index and a color resource id; passing 0 as the color stores
 * st_light_black instead.
 */
package com.lorrenia.common.view.dialog;

import com.lorrenia.common.R;

public final class DialogItem {

    public String text;
    public int index;
    int textColor;

    public DialogItem() {
    }

    public DialogItem(String text, int textColor, int index) {
        this.text = text;
        if (textColor != 0) {
            this.textColor = textColor;
        } else {
            this.textColor = R.color.st_light_black;
        }
        this.index = index;
    }
}
