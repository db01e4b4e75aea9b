package com.lorrenia.starmaker.setting

/**
 * 设置页面的缓存清理之后
 */
class CacheClearedEvent
