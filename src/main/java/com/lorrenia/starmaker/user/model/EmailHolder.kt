/*
 * Wraps one email string, kept private with no accessor here.
 */
package com.lorrenia.starmaker.user.model

class EmailHolder(private var email: String)
