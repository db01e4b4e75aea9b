/*
 * Collects profile edits as nullable fields that Gson maps to JSON keys, and isEmpty tells whether
 * any edit is present.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.activity.CollectionUtils
import com.lorrenia.starmaker.user.profile.CareerInfoModel
import com.lorrenia.starmaker.user.profile.EducationInfoModel

class EditProfileModel {
    @SerializedName("stage_name")
    @JvmField
    var stageName: String? = null

    @SerializedName("email")
    @JvmField
    var email: String? = null

    @SerializedName("full_name")
    var fullName: String? = null

    @SerializedName("birthday")
    var birthday: Int? = null

    @SerializedName("hometown")
    var hometown: String? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("signature")
    var signature: String? = null

    @SerializedName("career")
    var career: ArrayList<CareerInfoModel>? = null

    @SerializedName("education")
    var education: ArrayList<EducationInfoModel>? = null

    /**
     * True only when every field is unset: strings null or empty, gender and birthday null, and
     * both lists empty according to CollectionUtils. A gender or birthday of 0 counts as set.
     */
    fun isEmpty() = stageName.isNullOrEmpty() && fullName.isNullOrEmpty() && email.isNullOrEmpty() && gender == null && birthday == null && hometown.isNullOrEmpty() && CollectionUtils.isEmpty(education) && CollectionUtils.isEmpty(career) && signature.isNullOrEmpty()
}
