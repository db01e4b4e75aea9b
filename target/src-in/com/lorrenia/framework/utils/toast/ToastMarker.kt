package com.lorrenia.framework.utils.toast

/**
 * Has no members, so implementing it adds no methods to provide.
 */
interface ToastMarker
