/*
 * Night mode shares the light theme's background and divider ids and differs only in its text
 * colour.
 */
package com.lorrenia.starmaker.theme

import com.horadrim.android.ftl.R

/**
 * 夜间模式对应的颜色
 */
class NightThemeColors: ThemeColors() {
    override val backgroundColor: Int
        get() = R.color.m7

    override val textColor:Int
        get() = R.color.qg

    override val dividerColor: Int
        get() = R.color.m5
}
