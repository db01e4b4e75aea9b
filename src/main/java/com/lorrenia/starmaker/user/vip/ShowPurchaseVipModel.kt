/*
 * Gson maps the JSON key "show" onto this nullable Boolean flag.
 */
package com.lorrenia.starmaker.user.vip

import com.google.gson.annotations.SerializedName

class ShowPurchaseVipModel {
    @SerializedName("show")
    var isShowPurchaseVipModel: Boolean? = null
        get
}
