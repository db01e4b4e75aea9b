package com.lorrenia.framework.base;

import androidx.appcompat.widget.Toolbar;

/**
 * Page activity whose action bar is a Toolbar from its content (pages with a NoActionBar theme,
 * such as the H5 page, whose fragment hands its Toolbar here). The title stays with the Toolbar's
 * owner: the activity label is not shown on it.
 */
public abstract class SMBaseActivity extends BasePageActivity {

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
