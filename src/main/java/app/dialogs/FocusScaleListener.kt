/*
 * Unlike ButtonFocusChangeListener, it takes its scale from the caller and leaves the tint alone.
 * Both animate over 150 ms and return to size 1 when focus leaves.
 */
package app.dialogs

import android.view.View

/** Grows [radioButton] (else the view it listens to) to [scale] while that view has D-pad focus. */
class FocusScaleListener(val radioButton: View?, val scale: Float) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val target = radioButton ?: v
        val size = if (hasFocus) scale else 1f
        target.animate().scaleX(size).scaleY(size).setDuration(150).start()
    }
}
