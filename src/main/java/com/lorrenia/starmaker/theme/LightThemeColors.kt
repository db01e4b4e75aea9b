/*
 * Light theme maps background, text and divider to fixed colour resource ids; night mode reuses
 * background and divider.
 */
package com.lorrenia.starmaker.theme

import com.horadrim.android.ftl.R

/**
 * 亮色模式对应的颜色
 */
class LightThemeColors : ThemeColors() {
    override val backgroundColor: Int
        get() = R.color.m7

    override val textColor:Int
        get() = R.color.m3

    override val dividerColor: Int
        get() = R.color.m5
}
