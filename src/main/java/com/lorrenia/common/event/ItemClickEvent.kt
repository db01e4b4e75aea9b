/*
 * Event carrying a clicked item's model, held privately as Any.
 */
package com.lorrenia.common.event

class ItemClickEvent(private val model: Any)
