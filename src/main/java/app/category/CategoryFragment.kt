/*
 * Shows the stream categories of one content type in a RecyclerView, backed by StreamCatViewModel.
 * The type comes from saved state or the fragment arguments and defaults to "movie". It selects
 * which cache holder onResume clears and is passed to every load. Loads go through loadCategories,
 * which reveals the progress bar and asks the view model for categories with localized labels.
 * Results come back through LiveData observers registered in onViewCreated. Found views are kept
 * in a map that is emptied when the view is destroyed, so a recreated view never gets stale
 * references.
 */
package app.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.CategoryAdapter2
import app.cache.CacheHolder
import app.cache.LiveCacheHolder
import app.cache.MovieCacheHolder
import app.dialogs.AppConstants
import app.dialogs.MediaUtils
import app.stream.menu.StreamOptionsMenu
import app.ui.CallbackDispatcher
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R

class CategoryFragment : BaseStreamFragment(), CategoryAdapter2.CategoryActionListener {

    private var adapter: CategoryAdapter2? = null
    /**
     * Must be assigned before onViewCreated, because the adapter built there reads it. An unset
     * value throws UninitializedPropertyAccessException.
     */
    lateinit var popUpHelper: StreamOptionsMenu
    /**
     * Each CategoryAdapter2 built here receives this one list object. onEmptyStateChanged reads it
     * to decide between refilling the adapter and showing the no-data layout.
     */
    @JvmField var categories: ArrayList<CategoryModel> = arrayListOf()

    @JvmField var type: String = "movie"

    /**
     * These defaults are replaced by string resources in onViewCreated before the first load.
     */
    var recentWatchLabel = "Recent Watch"
    var favoritesLabel = "FAVORITES"
    var allLabel = "all"
    var unCategoriesLabel = "UnCategories"

    /**
     * Maps a view id to its found View and is filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @get:JvmName("viewModelLazy") // getViewModel() below is the one getter (ClickCallbacks, CallbackDispatcher2)
    private val viewModel: StreamCatViewModel by viewModels()


    /* ================= LIFECYCLE ================= */


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over the arguments, so the type survives recreation.
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cat, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()

        // Each branch resets its global flag before clearing, so one update clears the cache only
        // once. The type "playlist" matches no branch and is left alone.
        when (type) {
            "movie" -> {
                if (AppConstants.movieCacheUpdated) {
                    AppConstants.movieCacheUpdated = false
                    MovieCacheHolder.clear()
                    adapter?.notifyDataSetChanged()
                }
            }

            "series" -> {
                if (AppConstants.seriesCacheUpdated) {
                    AppConstants.seriesCacheUpdated = false
                    CacheHolder.clear()
                    adapter?.notifyDataSetChanged()
                }
            }

            "live" -> {
                if (AppConstants.liveCacheUpdated) {
                    AppConstants.liveCacheUpdated = false
                    LiveCacheHolder.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * An empty state starts a fresh load. Otherwise a non-empty list is pushed to the adapter, and
     * an empty one shows the no-data layout with the placeholder image.
     */
    override fun onEmptyStateChanged(isEmpty: Boolean) {
        if (isEmpty) {
            loadCategories()
        } else {
            if (categories.isNotEmpty()) {
                adapter?.updateCategories(categories)
            } else {
                categories.clear()
                adapter?.updateCategories(categories)
                findCachedView<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                MediaUtils.showSorryPlaceholder(context, findCachedView<ImageView>(R.id.gifImage))
            }

        }
    }


    /* ================= INIT ================= */

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }


            // Inside apply, the first assignment sets the RecyclerView's adapter. The also block
            // stores the same instance in the fragment field so later updates reach it.
            findCachedView<RecyclerView>(R.id.recyclerView)?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = CategoryAdapter2(categories, context, type, popUpHelper, this@CategoryFragment).also {
                    this@CategoryFragment.adapter = it
                }
            }

        findCachedView<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        findCachedView<View>(R.id.includeNoDataLayout)?.visibility = View.GONE

        viewModel.categoryResult.observe(viewLifecycleOwner, ::updateResult)
        viewModel.syncResult.observe(viewLifecycleOwner, ::updateSyncResult)
        // List updates reach this fragment through CallbackDispatcher with selector 7 instead of a
        // method reference.
        viewModel.categoryList.observe(viewLifecycleOwner, CallbackDispatcher(this, 7))

        MediaUtils.showSorryPlaceholder(context, findCachedView<ImageView>(R.id.gifImage))
        findCachedView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorWhite)
            // A pull starts a new load and hides the spinner at once. Progress then shows through
            // the include that loadCategories reveals.
            setOnRefreshListener { loadCategories()
                findCachedView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        }

        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        unCategoriesLabel = getString(R.string.uncategories)


        // Playlists cannot be refreshed by pulling, but they still get the single load below.
        if (type == "playlist") {
            findCachedView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
        }

        // Runs after the labels are assigned, so the view model receives the localized text.
        loadCategories()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", type)
    }

    /**
     * Returns early when the fragment is detached. Otherwise it rebuilds the adapter over the
     * current categories and switches between the list and the no-data layout.
     */
    fun updateContent() {
        if (!isAdded || context == null) return

        // 1. Update RecyclerView visibility
        if (categories.isNotEmpty()) {
            findCachedView<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE

            // Drops item views recycled from the previous adapter before a new one is attached.
            findCachedView<RecyclerView>(R.id.recyclerView)?.recycledViewPool?.clear()

            // Hide the no data layout when data exists
            findCachedView<View>(R.id.includeNoDataLayout)?.visibility = View.GONE

            // 2. Setup the adapter
            adapter = CategoryAdapter2(
                categories = categories,
                context = requireContext(),
                type = type,
                repository = popUpHelper,
                listener = this
            )
            findCachedView<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        } else {
            // Show empty state
            findCachedView<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            findCachedView<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }



        // Every call registers another observer on whichever adapter is current. Its onChanged
        // reads the fragment's adapter field at that moment and shows the no-data layout only when
        // that adapter has zero items.
        adapter?.apply {
            // Register observer to handle empty state changes if items are deleted/added
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    val currentAdapter = this@CategoryFragment.adapter
                    findCachedView<View>(R.id.includeNoDataLayout)?.visibility =
                        if (currentAdapter != null && currentAdapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            })
        }
    }


    fun updateResult(categoryModel: CategoryModel) {
         getViewModel().openCategory(context, categoryModel)
    }

    /**
     * The status value is not read, so any sync result hides the progress bar and reloads.
     */
    fun updateSyncResult(statusModel: Int) {
        if (!isAdded || context == null) return

        findCachedView<View>(R.id.include_progress_bar)?.visibility = View.GONE
        loadCategories()
    }

    private fun loadCategories() {
        // Within this class, only updateSyncResult hides this progress bar again.
        findCachedView<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        getViewModel().loadCategories( type, unCategoriesLabel, recentWatchLabel, favoritesLabel, allLabel)
    }

    override fun onCategoryOpen(model: CategoryModel) {
        getViewModel().openCategory(context, model)
    }

    override fun onCategoryDelete(model: CategoryModel) {
        getViewModel().deleteCategory(context, model)
    }

    fun getViewModel(): StreamCatViewModel = viewModel

    /** The dashboard's reload after a sort change (CallbackDispatcher2 1 and 9, DashboardRefreshCallback). */
    fun refreshCategories() = loadCategories()


    override fun <T : View?> findCachedView(id: Int): T? {
        // A view is searched once per id and then returned from the map. An id not found under the
        // current view is not cached, so it is searched again on the next call.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        // The cast is unchecked, so a wrong type parameter fails where the result is used, not
        // here.
        return cachedView as T?
    }

}
