/*
 * Loads the native library on first use of the companion and exposes a lazily created instance
 * whose native init takes a Context.
 */
package com.ayoubfletcher.protector

import android.content.Context

class Holder {

    companion object {
        init {
            System.loadLibrary("library")
        }

        val lazyInstance = lazy { Holder() }
    }

    external fun init(content: Context)
}
