/*
 * Declares an empty class with no members or behaviour.
 */
package com.lorrenia.starmaker.reward.event

class RewardEvents {
}
