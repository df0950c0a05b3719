/*
 * Lists the categories of one stream type (default "movie") and opens StreamFragmentActivity,
 * either for a chosen category or for search. The type is read from saved state first, then from
 * the "type" argument, and onSaveInstanceState writes it back so it survives recreation.
 * onViewCreated wires the search, sort, cancel and pull-to-refresh controls, picks a layout
 * manager by device class, swaps in localized section titles, observes the view model's category
 * list and only then calls loadCategories. getViewModel, categoryType and reloadCategories expose
 * that state and the reload step to other classes.
 */
package app.category

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.devplayer.activities.StreamFragmentActivity
import app.adapters.CategoryAdapter
import app.ui.click.ViewUtils
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.dialogs.MediaUtils
import app.ui.ActivityClickListener
import app.ui.CallbackDispatcher2
import app.ui.ClickCallbacks
import app.ui.ListLayoutUtil
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R

class StreamCategoryFragment : BaseStreamFragment(), View.OnClickListener, CategoryAdapter.CategoryClickListener {
    /**
     * The JvmName renames this property's getter so it does not clash on the JVM with the public
     * getViewModel() declared below.
     */
    @get:JvmName("viewModelLazy") // getViewModel() below is the one getter (CallbackDispatcher2)
    private val viewModel: StreamCatViewModel by viewModels()
    @JvmField var categoryAdapter: CategoryAdapter? = null
    @JvmField var categories: ArrayList<CategoryModel>? = null
    @JvmField var type = "movie"
    /**
     * These English defaults are replaced by localized strings in onViewCreated before
     * loadCategories passes them to the view model.
     */
    private var recentWatchTitle = "Recent Watch"
    private var favoritesTitle = "FAVORITES"
    private var allTitle = "all"
    private var uncategorizedTitle = "UnCategories"
    var handler: Handler? = null
    var searchRunnable: Runnable? = null


    // -------------------- Lifecycle --------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cat, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, and either source missing the key falls back to
        // "movie".
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Reads the same saved value again, so type matches what onCreate chose.
        savedInstanceState?.let { type = it.getString("type") ?: "movie" }

        requireView().findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        // Two watchers are attached to the same field; both run on every text change, in the order
        // they were added.
        requireView().findViewById<AppCompatEditText>(R.id.etSearchText)?.addTextChangedListener(SearchTextWatcher2(this))
        requireView().findViewById<AppCompatEditText>(R.id.etSearchText)?.addTextChangedListener(SearchTextWatcher(this))
        requireView().findViewById<ImageView>(R.id.ivCancelSearch)?.setOnClickListener(ActivityClickListener(this, 15))

        // Layout Manager
        updateLayoutManager()

        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.setHasFixedSize(true)

        MediaUtils.loadGif(context, requireView().findViewById<ImageView>(R.id.gifImage))
        requireView().findViewById<ConstraintLayout?>(R.id.searchAppbar)?.let { ViewUtils.setupView(it, false, 1) }

        // Strings
        recentWatchTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategorizedTitle = getString(R.string.uncategories)

        // Category list
        if (categories == null) categories = ArrayList()

        // SwipeRefresh
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.apply {
            // Pull-to-refresh is handled by CallbackDispatcher2 with code 11, bound to this
            // fragment.
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorWhite)
            setOnRefreshListener(CallbackDispatcher2(this@StreamCategoryFragment, 11))
        }

        // UI initial
        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
        // The list is visible and the empty view hidden before any data arrives.
        requireView().findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE

        // ViewModel observer
        viewModel.categoryList.observe(viewLifecycleOwner, ClickCallbacks(this, 8))

        // Runs after the observer is registered, so the loaded list reaches ClickCallbacks.
        loadCategories()
    }

    override fun onResume() {
        super.onResume()
        // The ad container is hidden again on every resume, not only when the view is first
        // created.
        requireView().findViewById<RelativeLayout?>(R.id.rl_ads)?.visibility = View.GONE
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The layout manager is rebuilt on every configuration change, such as a rotation.
        updateLayoutManager()
    }

    private fun updateLayoutManager() {
        // A linear manager is set first and then replaced, so when context is null only this one
        // remains. Tablets and TV devices get a 2-column grid.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)

        context?.let { ctx ->
            if (AppUtils.isTablet(ctx) || AppUtils.isTvDevice(ctx)) {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(ctx, 2)
            } else {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                    ListLayoutUtil.setLinearLayoutManager(1, false, it)
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Only type is saved; onCreate and onViewCreated read it back on recreation.
        outState.putString("type", type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // -------------------- UI Actions --------------------
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_search -> {
                // The search screen gets type and action_search both directly and through the
                // bundle, and the intent action is "action_search" too.
                val bundle = Bundle().apply {
                    putString("type", type)
                    putBoolean("action_search", true)
                }
                val intent = Intent(context, StreamFragmentActivity::class.java).apply {
                    action = "action_search"
                    putExtra("type", type)
                    putExtras(bundle)
                }
                startActivity(intent)
            }

            // The sort dialog gets the current type and a CategoryActionCallback bound to this
            // fragment; when the fragment is detached, context is null and nothing opens.
            R.id.iv_sort -> context?.let { Dialogs.showSortDialog(it, type, CategoryActionCallback(this)) }

        }
    }

    override fun onCategorySelected(model: CategoryModel) {
        // The passed object itself is changed, not a copy, so its streamType now holds this
        // fragment's type.
        model.streamType = type
        val bundle = Bundle().apply { putParcelable("model", model) }
        val intent = Intent(context, StreamFragmentActivity::class.java).apply {
            putExtra("model", model)
            putExtras(bundle)
        }
        startActivity(intent)
    }

    // -------------------- Load Categories --------------------
    private fun loadCategories() {
        // Shows the progress bar; nothing in this method hides it again.
        requireView().findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE


        // The localized titles go with the type so the view model can name the recent, favorites,
        // all and uncategorized sections.
        viewModel.loadCategories(
            type, uncategorizedTitle, recentWatchTitle, favoritesTitle, allTitle
        )
    }

    // What CallbackDispatcher2 reads: the swipe refresh reloads the type, the dashboard's result
    // reloads the list.
    fun getViewModel() = viewModel

    val categoryType: String get() = type

    /**
     * Same path as the first load, so the progress bar shows again on every reload.
     */
    fun reloadCategories() = loadCategories()
}
