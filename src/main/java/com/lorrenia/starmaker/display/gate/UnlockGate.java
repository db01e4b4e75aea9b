/*
 * Runs a callback once every tracked name is unlocked, keeping one lock flag per name in a
 * concurrent map.
 */
package com.lorrenia.starmaker.display.gate;

import java.util.concurrent.ConcurrentHashMap;

public class UnlockGate {
  public boolean enabled = true;

  public ConcurrentHashMap<String, Boolean> lockStates = new ConcurrentHashMap<>(2);

  private Runnable callback;

  /**
   * Fewer than two names throws ArrayIndexOutOfBoundsException.
   */
  public UnlockGate(String... names) {
    // Only the first two names start out locked.
    for (int i = 0; i < 2; i++) {
      String name = names[i];
      lockStates.put(name, true);
    }
  }

  public final void setCallback(Runnable callback) {
    this.callback = callback;
  }

  public final void lock(String name) {
    lockStates.put(name, true);
  }

  /**
   * An unknown name is added unlocked; the callback, if set and enabled, runs on every call that
   * finds all flags false.
   */
  public final void unlock(String name) {
    "unlock ".concat(String.valueOf(name));
    lockStates.put(name, false);
    boolean allUnLocked = true;
    for (Boolean lock : lockStates.values()) {
      if (lock) {
        allUnLocked = false;
        break;
      }
    }
    if (allUnLocked && callback != null && enabled) {
      callback.run();
    }
  }
}
