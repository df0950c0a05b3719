package com.velbevel.devplayer.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * The second of the background jobs that AppActivity queues at start (P4, then P3, then P5Json). Their
 * names there point at a check of TMDB data; the app has no TMDB client, key or data, and nothing reads
 * what such a check would find, so this job succeeds and does nothing.
 */
class P3(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result = Result.success()
}
