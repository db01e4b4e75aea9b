/*
 * Holds a token, error detail and provider type; the Byte constructor sets type 99.
 */
package com.lorrenia.common.app

class VerifyResult {
    var token = ""
    var extraInfo: String = ""

    var verifyType = 2

    constructor()

    constructor(placeholder: Byte) {
        verifyType = 99
    }
}
