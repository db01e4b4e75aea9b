/*
 * Mutable holder for one nullable string, which starts as null.
 */
package com.lorrenia.starmaker.user.model

class StringHolder {
    var value: String? = null
}
