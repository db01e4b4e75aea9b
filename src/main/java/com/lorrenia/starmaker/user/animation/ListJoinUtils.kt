/*
 * Joins string lists into comma-separated text, with each name cut before any parenthesis.
 */
package com.lorrenia.starmaker.user.animation

import com.lorrenia.framework.utils.activity.CollectionUtils

object ListJoinUtils {

    @JvmStatic
    fun joinCodes(codeLists: ArrayList<String>): String =
            if (CollectionUtils.isEmpty(codeLists)) {
                ""
            } else {
                val builder = StringBuilder()
                codeLists.indices.forEach { index ->
                    builder.append(codeLists[index])
                    // A comma follows every element but the last, so [a, b, c] gives a,b,c, and an
                    // empty list returns an empty string.
                    if (index != codeLists.size - 1) {
                        builder.append(",")
                    }
                }
                builder.toString()
            }

    @JvmStatic
    fun joinNames(nameLists: ArrayList<String>): String =
            if (CollectionUtils.isEmpty(nameLists)) {
                ""
            } else {
                val builder = StringBuilder()
                nameLists.indices.forEach { i ->
                    val name = nameLists[i]
                    // substringBefore keeps the whole name when it has no "(", so "English (US)"
                    // becomes "English " with its trailing space, while "Hindi" stays "Hindi".
                    builder.append(name.substringBefore("("))
                    if (i != nameLists.size - 1) {
                        builder.append(",")
                    }
                }
                builder.toString()
            }
}
