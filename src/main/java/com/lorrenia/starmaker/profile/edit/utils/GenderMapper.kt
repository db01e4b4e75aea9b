package com.lorrenia.starmaker.profile.edit.utils

import com.horadrim.android.ftl.R
import com.lorrenia.framework.utils.AndroidUtils

class GenderMapper {

    companion object {

        /**
         * Return gender type by translated string.
         *
         * @param genderTypeString the string.
         * @return the gender type, or 0 if the string matches none.
         */
        fun fromGenderString(genderTypeString: String): Int {
            // Matches against strings translated for the current locale, so input must come from
            // the same resources. Any other text maps to 0, and if two strings translate the same,
            // the first match wins.
            return when (genderTypeString) {
                AndroidUtils.getString2(R.string.ob) -> 3
                AndroidUtils.getString2(R.string.o9) -> 1
                AndroidUtils.getString2(R.string.o8) -> 2
                else -> 0
            }
        }
    }
}
