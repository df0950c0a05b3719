/*
 * A static forward for Java callers to setSpacing, which does the actual work.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView
import app.ui.click.setSpacing

/** Sets a list's spacing around each item, in dp (as the file list does with setSpacing). */
object RecyclerViewHelper {
    @JvmStatic
    fun configure(recyclerView: RecyclerView, spacingDp: Int) = recyclerView.setSpacing(spacingDp)
}
