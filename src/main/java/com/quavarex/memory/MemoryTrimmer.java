package com.quavarex.memory;

/**
 * Called on low memory, after the app has dropped its own caches.
 */
public final class MemoryTrimmer {

    private MemoryTrimmer() {
    }

    /** Asks the VM to collect what the dropped caches held. */
    public static void trim() {
        System.gc();
    }
}
