/*
 * Runs a ten-second countdown on the main thread and reports it through LiveData. startCounting
 * posts a runnable that ticks every COUNT_DOWN_MS / 100 ms, raising progress from 1 to 100, and
 * after the hundredth tick it sets isPlaying to true. retryCount holds the tick number and
 * pendingRunnable the queued runnable, so a restart or onDestroy can cancel it.
 */
package com.velbevel.devplayer.viewmodels

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

class AutoPlayViewModel : ViewModel() {

    val progress = MutableLiveData<Float>()

    val isPlaying = MutableLiveData<Boolean>()

    var retryCount = 0
    var handler: Handler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null

    /**
     * Counts down to the next item: progress goes from 0 to 100 in COUNT_DOWN_MS, then isPlaying
     * turns true (the dialog plays the next item).
     */
    fun startCounting() {
        retryCount = 0
        // Cancels a countdown still queued, so two runnables never share the counter.
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = object : Runnable {
            override fun run() {
                progress.value = (++retryCount).toFloat()
                // With COUNT_DOWN_MS at 10000, each tick waits 100 ms, so 100 ticks take about ten
                // seconds.
                if (retryCount < 100) handler.postDelayed(this, COUNT_DOWN_MS / 100)
                else {
                    pendingRunnable = null
                    isPlaying.value = true
                }
            }
        }.also { handler.postDelayed(it, COUNT_DOWN_MS / 100) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        pendingRunnable?.let {
            handler?.removeCallbacks(it)
            pendingRunnable = null
        }
    }

    companion object {
        const val COUNT_DOWN_MS = 10_000L
    }
}
