/*
 * Debounces search input for a stream category screen. Each non-empty edit cancels the pending
 * search and schedules a TaskRunnable with the current text on the main thread, two seconds later.
 */
package app.category

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.ui.TaskRunnable

class SearchTextWatcher2(private val fragment: StreamCategoryFragment) :
    TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // ✅ EMPTY / CLEARED TEXT
        if (s.isNullOrEmpty()) {
            fragment.searchRunnable?.let { runnable ->
                fragment.handler?.removeCallbacks(runnable)
            }
            return
        }

        val query = s.toString()

        val dataList = fragment.categories
        // With no categories loaded, the edit is ignored and an earlier pending search stays
        // scheduled.
        if (dataList.isNullOrEmpty()) return

        // 🔥 Remove previous runnable
        fragment.searchRunnable?.let { runnable ->
            fragment.handler?.removeCallbacks(runnable)
        }

        // The old runnable was removed through the previous handler first, so only the latest
        // query runs. Typing "a" then "ab" within two seconds runs only the search for "ab".
        fragment.handler = Handler(Looper.getMainLooper())
        fragment.searchRunnable = TaskRunnable(query, fragment)

        // ✅ Debounce search
        fragment.handler?.postDelayed(
            fragment.searchRunnable!!,
            2000
        )
    }

    override fun afterTextChanged(s: Editable?) {
        // no-op
    }
}
