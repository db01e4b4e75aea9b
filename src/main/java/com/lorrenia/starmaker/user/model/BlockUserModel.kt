/*
 * Carries one flag, mapped to the JSON key "is_block".
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

data class BlockUserModel(
        @SerializedName("is_block") val isBlock: Boolean
)
