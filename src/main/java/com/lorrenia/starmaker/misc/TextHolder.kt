/*
 * Wraps a single immutable string value.
 */
package com.lorrenia.starmaker.misc

class TextHolder(val value: String)
