package app.ui.click

import android.view.View

object ViewClickUtils {

    /** The same, with the view as the first argument, as the screens call it. */
    @JvmName("setDebouncedClickListenerOn")
    fun setDebouncedClickListener(view: View, intervalMillis: Long = 500L, onClick: (View) -> Unit) =
        view.setDebouncedClickListener(intervalMillis, onClick)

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
