/*
 * Short View extensions for visibility, focus and RecyclerView spacing. All the visibility names
 * end in show() or hide(), which use VISIBLE and GONE, never INVISIBLE, so a hidden view takes no
 * layout space.
 */
package app.ui.click

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.showView() = show()

fun View.hideView() = hide()

fun View.gone() = hide()

fun TextView.tvVisible() = show()

/** Shown when [isVisible], gone otherwise. */
fun View.visible(isVisible: Boolean = true) {
    if (isVisible) show() else hide()
}

/** Hides a shown view and shows a hidden one. */
fun View.changeVisibility() = visible(visibility != View.VISIBLE)

fun View.click(listener: View.OnClickListener) = setOnClickListener(listener)

/** Takes the view out of D-pad and touch focus. */
fun View.disableFocus() {
    isFocusable = false
    isFocusableInTouchMode = false
}

/** Makes a row one focus stop: the layout takes focus, its children don't. */
fun View?.setFocusableGroup() {
    this ?: return
    isFocusable = true
    (this as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
}

/** Puts [dp] of space around each item, replacing the spacing set before. */
fun RecyclerView.setSpacing(dp: Int) {
    // Converts dp to pixels by screen density and truncates, so 8 dp at density 2.75 gives 22 px.
    val px = (dp * resources.displayMetrics.density).toInt()
    // Every decoration is removed, not just an earlier spacing, so this one is left alone on the
    // list.
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every side gets px, so two neighbouring items end up 2 × px apart.
            outRect.set(px, px, px, px)
        }
    })
}
