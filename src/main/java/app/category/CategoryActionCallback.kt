/*
 * Handles a refresh request from a stream category screen by reading a stored, encrypted
 * preference for the fragment's type. When that value is "0", it clears only the cache holder that
 * matches the type. Otherwise it sorts the adapter's own category list in place and hands it back
 * to the adapter. Nothing is reloaded here, so fresh data depends on whatever next reads the
 * cleared cache.
 */
package app.category

import app.adapters.ModelNameComparator
import app.adapters.SortOptionComparator
import app.cache.CacheHolder
import app.cache.LiveCacheHolder
import app.cache.MovieCacheHolder
import app.callbacks.CategoryCallback
import app.dialogs.AppUtils
import app.utils.CryptoUtils
import java.util.Collections

class CategoryActionCallback(private val fragment: StreamCategoryFragment) :
    CategoryCallback {

    override fun onRefresh() {

        val preference =
            CryptoUtils.decrypt(
                AppUtils.getPreferenceKey(fragment.type)
            )

        // Types other than "series" and "live" fall to the movie cache, so an unknown type string
        // clears movie data.
        if (preference == "0") {

            // ❌ clear cache
            when (fragment.type) {
                "series" ->
                    CacheHolder.clear()

                "live" ->
                    LiveCacheHolder.clear()

                else ->
                    MovieCacheHolder.clear()
            }

        } else {

            // ✅ re-sort + refresh adapter
            fragment.categoryAdapter?.let { adapter ->

                val categories = adapter.categories

                // The sort preference is read for the adapter's type, which can differ from the
                // fragment's. "2" sorts by name A to Z, "3" Z to A; any other value keeps
                // the current order.
                when (
                    CryptoUtils.decrypt(
                        AppUtils.getPreferenceKey(adapter.type)
                    )
                ) {
                    "2" -> {
                        // Collections.sort reorders the list object the adapter already holds
                        // instead of building a copy. A null list is skipped rather than sorted.
                        if (categories != null) {
                            Collections.sort(
                                categories,
                                SortOptionComparator.NAME_ASC
                            )
                        }
                    }

                    "3" -> {
                        if (categories != null) {
                            Collections.sort(
                                categories,
                                ModelNameComparator.CATEGORY_NAME
                            )
                        }
                    }
                }

                // A null or empty list is never pushed, so the adapter keeps what it showed. For
                // example, a value of "2" with three categories reorders those three and then
                // calls updateCategories once.
                if (!categories.isNullOrEmpty()) {
                    adapter.updateCategories(
                        categories
                    )
                }
            }
        }
    }
}
