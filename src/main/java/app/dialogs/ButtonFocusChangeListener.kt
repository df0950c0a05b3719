/*
 * Registered as a focus listener, it animates the given button (or the view that got focus, when
 * none is given) to 1.09 times its size over 150 ms. It tints that view's background with
 * colorAccent only while it has focus, and clears the tint with null once focus leaves.
 */
package app.dialogs

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.velbevel.hydrapro.R

/** Marks a dialog or screen button that has D-pad focus: a little larger, in the accent colour. */
class ButtonFocusChangeListener(val button: View?, val context: Context?) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val target = button ?: v
        val scale = if (hasFocus) 1.09f else 1f
        target.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
        ViewCompat.setBackgroundTintList(
            target,
            if (hasFocus) ColorStateList.valueOf(ContextCompat.getColor(context ?: target.context, R.color.colorAccent)) else null
        )
    }
}
