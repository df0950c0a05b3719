package com.velbevel.devplayer.viewmodels

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

/**
 * Holds playback progress, playing state and a main-thread handler whose one pending runnable is
 * dropped when the observed lifecycle is destroyed.
 */
class AutoPlayViewModel : ViewModel() {

    val progress = MutableLiveData<Float>()

    val isPlaying = MutableLiveData<Boolean>()

    var retryCount = 0
    var handler: Handler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Only the tracked runnable is removed, and the field is cleared so a later destroy event
        // does nothing.
        pendingRunnable?.let {
            handler?.removeCallbacks(it)
            pendingRunnable = null
        }
    }
}
