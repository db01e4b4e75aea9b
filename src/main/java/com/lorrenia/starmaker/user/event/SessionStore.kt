/*
 * Declares SessionStore as an empty class with no members or behaviour.
 */
package com.lorrenia.starmaker.user.event

class SessionStore
