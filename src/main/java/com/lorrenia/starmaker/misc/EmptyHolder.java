/*
 * Declares a final class with no fields or methods, holding nothing.
 */
package com.lorrenia.starmaker.misc;

public final class EmptyHolder {
}
