/*
 * Subclasses supply doInBackground and may override the two hooks; execute drives them in order,
 * and cancel only sets a flag that execute and the posted result both check. All instances share
 * one worker thread, so tasks from different subclasses queue behind each other.
 */
package com.solvivik.vpn

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * AsyncTask's contract on an executor: onPreExecute on the calling thread, doInBackground on a
 * background thread (one task at a time), onPostExecute back on the main thread. A task cancelled
 * before it runs doesn't run, and a cancelled one gets no onPostExecute.
 */
abstract class AsyncTaskExecutorService<Params, Progress, Result> {
    /**
     * Volatile because cancel may run on any thread while the worker and the main thread read the
     * flag.
     */
    @Volatile
    var isCancelled = false
        private set

    protected open fun onPreExecute() {}

    protected abstract fun doInBackground(params: Params?): Result

    protected open fun onPostExecute(result: Result?) {}

    fun execute(params: Params? = null) {
        onPreExecute()
        if (isCancelled) return
        executor.execute {
            val result = doInBackground(params)
            // The flag is read again on the main thread, so a cancel during doInBackground still
            // drops the result; if doInBackground throws, nothing is posted.
            main.post { if (!isCancelled) onPostExecute(result) }
        }
    }

    fun cancel() {
        isCancelled = true
    }

    private companion object {
        /**
         * A daemon thread, so the idle worker never keeps the process's JVM alive.
         */
        val executor = Executors.newSingleThreadExecutor { Thread(it, "AsyncTaskExecutorService").apply { isDaemon = true } }
        val main = Handler(Looper.getMainLooper())
    }
}
