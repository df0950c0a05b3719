/*
 * Debounces search typing for the fragment, but only once the fragment holds streams. Each
 * keystroke cancels the pending runnable and posts a SpeedTestRunnable two seconds later.
 */
package app.category

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.ui.SpeedTestRunnable

class SearchTextWatcher3(private val searchFragment: StreamFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun afterTextChanged(text: Editable?) {
        if (searchFragment.streams.isNotEmpty()) {
            // Clearing the text to blank resets the search at once instead of waiting for the
            // delay.
            if (text != null && text.toString().isBlank()) {
                searchFragment.applySearch("")
            }
        }
    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val query = s.toString()
        if (searchFragment.streams.isNotEmpty()) {
            // The old runnable is removed through the old handler before that handler is replaced,
            // since a handler only removes its own posted messages.
            if (searchFragment.searchRunnable != null) {
                searchFragment.handler?.removeCallbacks(searchFragment.searchRunnable!!)
            }
            searchFragment.handler = Handler(Looper.getMainLooper())
            searchFragment.searchRunnable = SpeedTestRunnable(searchFragment, query, s, 2)
            searchFragment.handler?.postDelayed(searchFragment.searchRunnable!!, 2000L)
        }
    }
}
