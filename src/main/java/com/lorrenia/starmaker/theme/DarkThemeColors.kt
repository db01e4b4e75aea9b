/*
 * Dark theme maps background, text and divider to fixed colour resource ids, distinct from the
 * other themes.
 */
package com.lorrenia.starmaker.theme

import com.horadrim.android.ftl.R

/**
 * 暗色主题对应的颜色
 */
class DarkThemeColors: ThemeColors() {
    override val backgroundColor: Int
        get() = R.color.m6

    override val textColor: Int
        get() = R.color.m2

    override val dividerColor: Int
        get() = R.color.m4
}
