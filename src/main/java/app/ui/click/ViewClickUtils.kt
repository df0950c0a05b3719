package app.ui.click

import android.view.View

object ViewClickUtils {

    /**
     * Wraps the lambda in a DebouncedClickListener; each call replaces any previous click listener
     * on the view.
     */
    fun View.setDebouncedClickListener(
        intervalMillis: Long = 500L,
        onClick: (View) -> Unit,
    ) {
        setOnClickListener(
            DebouncedClickListener(
                intervalMillis,
                View.OnClickListener { onClick(it) }
            )
        )
    }
}
