/*
 * An empty class; SessionManager.resetLoginCheck posts a new instance of it on the RxBus.
 */
package com.lorrenia.starmaker.user.event

class SessionHelper
