/*
 * On creation, keeps a static reference to itself for appContext, opens three SharedPreferences
 * files into holder objects with their editors, and enqueues a chain of three one-time workers.
 * Any reader of the holders or of appContext depends on this onCreate having run first.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import app.prefs.MyPrefsHolder
import app.ui.InjectableActivity
import com.velbevel.devplayer.utils.P3
import com.velbevel.devplayer.utils.P4
import com.velbevel.devplayer.utils.P5Json
import java.util.Collections

open class AppActivity :
    InjectableActivity() {

    companion object {
        var mApp: AppActivity? = null

        /**
         * The !! throws NullPointerException if appContext is read before onCreate has assigned
         * mApp.
         */
        @JvmStatic
        val appContext: Context
            get() = mApp!!.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        mApp = this

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        val packageName = "com.velbevel.hydrapro"
        val flavor = "hydrapro"
        // Both strings are fixed locals, and "com.velbevel.hydrapro" contains "hydrapro", so this
        // block runs as written.
        if (packageName.contains(flavor)) {
            AppPreferences.preferences = getSharedPreferences(
                "xtreamplayerPreference_helper",
                MODE_PRIVATE
            )
            // Each editor is obtained once and kept in its holder, so later callers share one
            // editor per file.
            AppPreferences.editor = AppPreferences.preferences?.edit()

            PrefsHolder.preferences = getSharedPreferences("xtreamplayerPreference", MODE_PRIVATE)
            PrefsHolder.editor = PrefsHolder.preferences?.edit()

            MyPrefsHolder.preferences = getSharedPreferences("MyPref", MODE_PRIVATE)
            MyPrefsHolder.editor = MyPrefsHolder.preferences?.edit()
        }

        // Background work: P4 first, then P3, then P5Json
        val checkTmdbDataAvalabilityRequest = OneTimeWorkRequestBuilder<P4>().build()

        val checkTmdbDataAvalabilityScheduleRequest = OneTimeWorkRequestBuilder<P3>().build()

        val checkTmdbDataAvalabilityScheduleRequest2JsonSchedule =
            OneTimeWorkRequestBuilder<P5Json>().build()

        // Each then stage starts only after the previous worker succeeds, and a failure stops the
        // later stages; no unique name is given, so every onCreate enqueues another chain.
        WorkManager.getInstance(this).beginWith(
            Collections.singletonList(checkTmdbDataAvalabilityRequest)
        ).then(Collections.singletonList(checkTmdbDataAvalabilityScheduleRequest))
            .then(Collections.singletonList(checkTmdbDataAvalabilityScheduleRequest2JsonSchedule))
            .enqueue()
    }
}
