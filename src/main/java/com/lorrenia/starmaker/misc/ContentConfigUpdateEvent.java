package com.lorrenia.starmaker.misc;

/**
 * Posted on RxBus by ConfigManager once a fetched ContentConfig has been stored.
 */
public final class ContentConfigUpdateEvent {
}
