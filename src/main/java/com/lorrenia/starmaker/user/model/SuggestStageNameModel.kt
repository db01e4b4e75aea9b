/*
 * Holds a stage-name check result: whether the name is available, a message and suggested
 * alternatives. equals, hashCode and toString are value-based over those three fields.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class SuggestStageNameModel {

    @SerializedName("available")
    var available: Boolean? = false

    @SerializedName("suggest_message")
    var suggestMessage: String? = null

    @SerializedName("suggestions")
    var suggestStageNames: List<String>? = null

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is SuggestStageNameModel -> {
                this.available == other.available &&
                    this.suggestMessage == other.suggestMessage &&
                    this.suggestStageNames == other.suggestStageNames
            }

            else -> false
        }
    }

    /**
     * Starts from available's hash (0 if null) and folds in the message and the list with a factor
     * of 31, covering the same fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = available?.hashCode() ?: 0
        result = 31 * result + (suggestMessage?.hashCode() ?: 0)
        result = 31 * result + (suggestStageNames?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "SuggestStageNameModel(isValid=$available, message=$suggestMessage, suggestStageNameList=$suggestStageNames)"

}
