/*
 * Pairs a TaskType with an optional TaskMessage as an immutable data class.
 */
package com.lorrenia.starmaker.reward.model

import com.lorrenia.starmaker.reward.TaskType

data class TaskDialogBean(val taskName: TaskType, val taskInfo: TaskMessage?)
