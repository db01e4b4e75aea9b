/*
 * Stores one JSON configuration blob with an optional database id.
 */
package com.lorrenia.starmaker;

public class SMCompressControllerDBEntry {
    Long id;
    String configJson;

    public SMCompressControllerDBEntry(Long id, String configJson) {
        this.id = id;
        this.configJson = configJson;
    }

    public SMCompressControllerDBEntry() {
    }
}
