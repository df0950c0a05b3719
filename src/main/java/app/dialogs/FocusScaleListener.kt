package app.dialogs

import android.view.View

/** Grows the view to [scale] while it has D-pad focus. */
class FocusScaleListener(val view: View?, val scale: Float) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val target = view ?: v
        val size = if (hasFocus) scale else 1f
        target.animate().scaleX(size).scaleY(size).setDuration(150).start()
    }
}
