/*
 * A DBFlow model row holding a labelled, versioned string of cached content.
 */
package com.lorrenia.starmaker.common.cache

import com.raizlabs.android.dbflow.structure.BaseModel

class CacheEntry() : BaseModel() {

    var label: String? = null

    var version: Int = 0

    var content: String = ""

    companion object
}
