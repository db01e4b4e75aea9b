package com.lorrenia.starmaker.misc;

/**
 * Posted on RxBus by SessionManager when the session has been cleared on logout.
 */
public final class LogoutNotifyEvent {
}
