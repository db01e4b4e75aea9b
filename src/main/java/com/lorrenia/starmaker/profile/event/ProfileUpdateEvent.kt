package com.lorrenia.starmaker.profile.event

/**
 * 用户资料有变化时的消息
 */
class ProfileUpdateEvent {
}
