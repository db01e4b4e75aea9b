/*
 * Declares a Player subtype that adds no members of its own.
 */
package com.lorrenia.starmaker.player;

public interface ExtendedPlayer extends Player {
}
