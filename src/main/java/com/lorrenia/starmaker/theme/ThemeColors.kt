package com.lorrenia.starmaker.theme

/**
 * 主题对应的颜色值
 */
sealed class ThemeColors{
    /**
     * 获取当前的背景颜色
     */
    abstract val backgroundColor: Int

    /**
     * 获取文字的颜色颜色
     */
    abstract val textColor:Int

    /**
     * 获取分割线的颜色
     */
    abstract val dividerColor: Int
}
