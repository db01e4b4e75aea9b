package com.lorrenia.framework.base;

import androidx.appcompat.widget.Toolbar;

/**
 * Page activity whose action bar is a Toolbar from its content (pages with a NoActionBar theme,
 * such as the H5 page, whose fragment hands its Toolbar here).
 */
public abstract class SMBaseActivity extends BasePageActivity {

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
