/*
 * Enumerates reward task kinds: registration, invitations, push opt-in, singing, watching,
 * commenting, sharing, listening durations and level-ups.
 */
package com.lorrenia.starmaker.reward

enum class TaskType {
    // 注册
    Register,
    RegisterSelf,
    InviteNumber,
    // 邀请新用户注册
    InviteNew,
    // 通知开启
    PushOpen,

    // 唱响一次
    SingOnce,
    WatchOnce,
    KtvStay30S,
    // 评论
    CommentOnce,

    ShareOnce,
    // 听x分钟
    Listen1Min,
    Listen3Min,
    Listen10Min,
    Listen20Min,

    // 等级提升
    UserLevelUp3,
    UserLevelUp10,
    UserLevelUp20,
}
