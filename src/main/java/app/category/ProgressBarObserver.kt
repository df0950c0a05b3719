/*
 * On each adapter change, shows the fragment's progress bar while categoryAdapter has zero items
 * and hides it otherwise.
 */
package app.category

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.hydrapro.R

class ProgressBarObserver(private val fragment: StreamCategoryFragment) :
    RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        // A null adapter compares unequal to 0, so the bar is hidden.
        fragment.findCachedView<View>(R.id.include_progress_bar)?.visibility =
            if (fragment.categoryAdapter?.itemCount == 0) View.VISIBLE else View.GONE
    }
}
