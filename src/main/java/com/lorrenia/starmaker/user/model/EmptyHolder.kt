/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.lorrenia.starmaker.user.model

class EmptyHolder()
