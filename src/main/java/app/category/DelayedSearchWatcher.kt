/*
 * Debounces typing in a search field. Each text change cancels the fragment's pending search
 * runnable and posts a new ToastRunnable two seconds later, so only the last change in that window
 * runs.
 */
package app.category

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.tasks.ToastRunnable

class DelayedSearchWatcher(private val searchFragment: StreamFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The pending runnable is removed through the previous handler before that handler is
        // replaced, because a handler only cancels its own posts.
        searchFragment.searchRunnable?.let { pendingRunnable ->
            searchFragment.handler?.removeCallbacks(pendingRunnable)
        }
        searchFragment.handler = Handler(Looper.getMainLooper())
        searchFragment.searchRunnable = ToastRunnable(searchFragment, s, 1)
        searchFragment.handler?.postDelayed(searchFragment.searchRunnable!!, 2000L)
    }
    override fun afterTextChanged(s: Editable) {}
}
