/*
 * Java-callable visibility helpers that all come down to show() and hide(), which set VISIBLE or
 * GONE and ignore a null view. @JvmOverloads provides the (view), (view, flag) and (view, flag,
 * mask) forms.
 */
package app.ui.click

import android.view.View

/**
 * Static visibility helpers. The Java callers pass Kotlin's default-argument form
 * (view, false, 1); the flag and the mask are accepted and not used.
 */
object ViewUtils {
    @JvmStatic
    @JvmOverloads
    fun show(view: View?, flag: Boolean = false, mask: Int = 0) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    @JvmOverloads
    fun hide(view: View?, flag: Boolean = false, mask: Int = 0) {
        view?.visibility = View.GONE
    }

    /** Shows the search bar of the category list. */
    @JvmStatic
    fun setupView(view: View?, flag: Boolean, mask: Int) = show(view, flag, mask)

    /** Shown when [visible], gone otherwise. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        // setGone, setLoadingVisible and setBackground all end in this branch.
        if (visible) show(view) else hide(view)
    }

    /** Gone when [gone], shown otherwise. */
    @JvmStatic
    fun setGone(view: View?, gone: Boolean) = setVisible(view, !gone)

    @JvmStatic
    fun setLoadingVisible(view: View?, visible: Boolean) = setVisible(view, visible)

    /** Shows a screen's "add" button when the app offers it ([AppConstants.addBackground]). */
    @JvmStatic
    fun setBackground(view: View?, visible: Boolean) = setVisible(view, visible)

    /** Lets D-pad focus reach the view. */
    @JvmStatic
    fun setFocusable(view: View?, focusable: Boolean) {
        // isFocusableInTouchMode is left as it is, unlike in View.disableFocus.
        view?.isFocusable = focusable
    }
}
