package com.lorrenia.framework.utils.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Executes [Runnable] on main thread
 */
class MainThreadExecutor : Executor {

    /**
     * post() always queues the command, even when execute() is called on the main thread, so it
     * never runs inline.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
