/*
 * Holds the state value for a shown push record; the object is also named as the database in
 * PushRecord's @Table annotation.
 */
package com.lorrenia.starmaker.push.queue

object RecordConstants {
    const val STATE_SHOWED = 1
}
