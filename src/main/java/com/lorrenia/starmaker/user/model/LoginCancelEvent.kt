package com.lorrenia.starmaker.user.model

/**
 * Posted on RxBus when the login dialog closes while the user is still anonymous. It carries no
 * data; receiving it is the whole message.
 */
class LoginCancelEvent
