package com.lorrenia.starmaker.push.queue

/**
 * State is set before update() is called, so the call sees the shown state.
 */
fun PushRecord.markShown() {
    state = RecordConstants.STATE_SHOWED
    this.update()
}
