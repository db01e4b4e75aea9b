/*
 * Carries the next_step value from a profile-setup response and, in StepInfo, a current step plus
 * the list of supported step names. StepInfo's currentStep is private, so outside code sets it
 * only through the companion's setCurrentStep, which StepInfoFactory.create calls on a fresh
 * instance. The companion getters hand out some of the private step-name constants.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class ProfileStepModel {
    @SerializedName("next_step")
    var nextStep: String = ""

    class StepInfo {
        @SerializedName("current_step")
        private var currentStep: String? = null
        @SerializedName("support_step")
        private val supportSteps: Array<String> = arrayOf(CONTACT_FRIENDS, FACEBOOK_FRIENDS, LOCATION_FRIENDS, PROFILE_EDIT, AGE_VERIFICATION, LANGUAGE)

        companion object {
            val factory = StepInfoFactory()

            private val CONTACT_FRIENDS = "contact_friends"
            private val FACEBOOK_FRIENDS = "facebook_friends"
            private val LOCATION_FRIENDS = "location_friends"
            private val PROFILE_EDIT = "profile_edit"
            private val AGE_VERIFICATION = "age_verification"
            private val LANGUAGE = "language"
            private val PEOPLE_YOU_MAY_KNOW = "pyml"

            fun getProfileEdit(): String {
                return PROFILE_EDIT
            }

            fun setCurrentStep(stepInfo: StepInfo, currentStep: String) {
                stepInfo.currentStep = currentStep
            }

            fun getAgeVerification(): String {
                return AGE_VERIFICATION
            }

            fun getPeopleYouMayKnow(): String {
                return PEOPLE_YOU_MAY_KNOW
            }
        }

        class StepInfoFactory {

            /**
             * Returns a new StepInfo whose currentStep is the given string and whose supportSteps
             * is the default list.
             */
            fun create(mCurrentStep: String): StepInfo {
                val stepInfo = StepInfo()
                StepInfo.setCurrentStep(stepInfo, mCurrentStep)
                return stepInfo
            }
        }
    }
}
