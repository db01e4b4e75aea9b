package com.lorrenia.starmaker;

/**
 * One analytics event stored in LOGS until it is uploaded (see EventLogger).
 */
public class LogEvent {
    public Long id;
    /**
     * The event as a JSON object string.
     */
    public String data;
    public String userId;
    public Long timestamp;

    public LogEvent(Long id, String data, String userId, Long timestamp) {
        this.id = id;
        this.data = data;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public LogEvent() {
    }
}
