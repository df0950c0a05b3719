/*
 * Tells the fragment to recheck its empty state, passing true, whenever the adapter reports a full
 * change or inserted items. Removals and moves keep the default no-op callbacks.
 */
package app.category

import androidx.recyclerview.widget.RecyclerView

class StreamAdapterObserver(private val fragment: StreamFragment) : RecyclerView.AdapterDataObserver() {
  override fun onChanged() = fragment.updateEmptyState(true)
  override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = fragment.updateEmptyState(true)
}
