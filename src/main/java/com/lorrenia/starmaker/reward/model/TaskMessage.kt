/*
 * Gson wrapper whose single task_msg key holds a nullable TaskItem.
 */
package com.lorrenia.starmaker.reward.model

import com.google.gson.annotations.SerializedName

class TaskMessage {
    @SerializedName("task_msg")
    var taskMsg: TaskItem? = null
}
