/*
 * Event value wrapping a TaskDialogBean, with data-class equality and copy.
 */
package com.lorrenia.starmaker.reward.event

import com.lorrenia.starmaker.reward.model.TaskDialogBean

data class PurseDialogEvent(val task: TaskDialogBean) {
}
