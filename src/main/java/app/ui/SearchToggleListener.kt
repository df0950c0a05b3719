/*
 * Delays the stream search through the activity's shared handler and runnable fields, so each
 * change cancels the pending search before scheduling a new one.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.velbevel.devplayer.activities.StreamActivity

/**
 * The stream screen's search field: a search runs two seconds after the last key; clearing the
 * field shows the whole list at once.
 */
class SearchToggleListener(private val activity: StreamActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Cancels the search queued by the previous key, so only the text after the last change is
        // searched.
        activity.runnable?.let { activity.handler?.removeCallbacks(it) }
        val query = s?.toString() ?: ""
        // Blank also covers whitespace-only text, which resets the list right away.
        if (query.isBlank()) {
            StreamActivity.applySearch(activity, "")
            return
        }
        activity.handler = activity.handler ?: Handler(Looper.getMainLooper())
        activity.runnable = Runnable { StreamActivity.applySearch(activity, query) }
        activity.handler?.postDelayed(activity.runnable!!, 2000L)
    }

    override fun afterTextChanged(s: Editable?) {}
}
