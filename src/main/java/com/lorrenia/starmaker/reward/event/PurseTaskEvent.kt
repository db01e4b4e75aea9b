/*
 * Event value carrying a TaskType, compared by that type.
 */
package com.lorrenia.starmaker.reward.event

import com.lorrenia.starmaker.reward.TaskType

data class PurseTaskEvent(val task: TaskType) {
}
