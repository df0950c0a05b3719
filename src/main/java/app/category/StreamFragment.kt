/*
 * Shows a list of streams of one type ("movie" by default, "live" or "radio"), filtered by a
 * chosen category, with a side category list, a search box and a grid/list switch. onCreate reads
 * the arguments into streamType and selectedCategory. onViewCreated then sets up the app bar, the
 * listeners, the layout manager and the LiveData observers, and ends with loadInitialData, which
 * asks the view model for data. The observers write the results into the shared streams list and
 * rebuild the adapter through setupAdapter, which also switches between the list and the empty
 * view. Search text filters the cached streams list through the view model, and fetchStreams
 * passes the one-shot pendingLoad flag on each reload.
 */
package app.category

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import app.adapters.ChannelListAdapter
import app.adapters.StreamAdapter
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.MediaUtils
import app.stream.menu.StreamOptionsMenu
import app.ui.ActionDispatcher
import app.ui.ActivityClickListener
import app.ui.ClickCallbacks
import app.ui.FullScreenActivity
import app.ui.ListLayoutUtil
import app.ui.click.ViewClickUtils
import app.ui.click.visible
import app.prefs.AppPreferences
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R
import databinding.CategoryListBinding

class StreamFragment : HiltDetailFragment() {
    lateinit var binding: CategoryListBinding
    /**
     * Drives almost every branch below: "radio" hides the category controls, "live" enables the
     * layout toggle and the channel adapter, and any other value uses the plain grid.
     */
    @JvmField var streamType: String = ""
    var isFromActivity = false
    var isSearchAction = false
    /**
     * Comes from the "model" argument, is replaced by onCategorySelected, and for radio is built
     * in loadInitialData; its id and type are what fetchStreams sends to the view model.
     */
    @JvmField var selectedCategory: CategoryModel? = null

    val viewModel by viewModels<StreamCatViewModel>()

    // Adapters
    @JvmField var streamAdapter: StreamAdapter? = null
    /**
     * Used only for live streams with liveItemType 1; it is created once and then reused through
     * updateList.
     */
    @JvmField var liveAdapter: ChannelListAdapter? = null
    @JvmField var categoryAdapter: CategoryAdapter? = null
    lateinit var popUpHelper: StreamOptionsMenu
    
    // Data
    @JvmField var categories: ArrayList<CategoryModel>? = null
    /**
     * Holds the last list delivered by the stream observers, or by the second half of
     * categoriesData; applySearch filters from this list, so it must hold the unfiltered data.
     */
    @JvmField var streams: ArrayList<StreamDataModel> = ArrayList()
    /**
     * Passed to the next loadCategoryStreams call and then reset to false, so a request set
     * through needsRefresh applies to one load only.
     */
    private var pendingLoad = false

    // UI State
    var isPending = false
    /**
     * Read from the "isStreamSmallView" preference in onViewCreated; when true, the side category
     * list and the cross icon are shown and the grid span is reduced.
     */
    @JvmField var isSmallView = true // Default to sidebar expanded
    /**
     * Recomputed in setupTypeToggle; it ends up false only for live streams whose liveItemType is
     * 1.
     */
    @JvmField var useGrid = true // liveItemType != 1

    // Localized Strings
    private var recentWatchTitle: String = "Recent Watch"
    private var favoritesTitle: String = "FAVORITES"
    private var allTitle: String = "all"
    private var uncategorizedTitle: String = "UnCategories"

    // Helpers
    private var layoutManager: GridLayoutManager? = null
    /**
     * The pending debounced search; the handler runs on the main looper, so the search and its
     * LiveData writes happen on the UI thread.
     */
    var searchRunnable: Runnable? = null
    var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * A type restored from the saved bundle is always overwritten below, so the arguments decide
     * streamType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Parse arguments
        savedInstanceState?.let { bundle ->
            streamType = bundle.getString("type") ?: "movie"
        }
        
        selectedCategory = arguments?.getParcelable("model")
        // A passed category's own type wins over the "type" argument, and "movie" is the fallback
        // in both cases.
        streamType = if (selectedCategory == null) {
            arguments?.getString("type") ?: "movie"
        } else {
            selectedCategory?.categoryType ?: "movie"
        }
        // Comparing with true turns missing arguments (null) into false.
        isFromActivity = arguments?.getBoolean("is_from_activity", false) == true
        isSearchAction = arguments?.getBoolean(AppConstants.ACTION_SEARCH, false) == true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.stream_layout, container, false)
        return binding.root
    }

    /**
     * Hides the two ad containers on every resume; getCachedView returns null when an id is not in
     * this view, so a missing container is skipped.
     */
    override fun onResume() {
        super.onResume()
        getCachedView(R.id.rl_ads)?.visibility = View.GONE
        getCachedView(R.id.rl_ads2)?.visibility = View.GONE
    }

    /**
     * Clears the view cache so that views from a destroyed hierarchy are not returned after the
     * view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache29.clear()
    }

    // ========================================================================
    // INITIALIZATION
    // ========================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initial UI Visibility
        binding.appBarView.findViewById<ImageView>(R.id.ivBack)?.visible(isFromActivity)
        
        // Radio has no categories, so the menu, drawer and category selector are hidden and a
        // fixed title is shown instead.
        if (streamType == "radio") {
            binding.appBarView.findViewById<ImageView>(R.id.ivMenu)?.visibility = View.GONE
            binding.appBarView.findViewById<ImageView>(R.id.ivDrawerMenu)?.visibility = View.GONE
            binding.appBarView.findViewById<LinearLayout>(R.id.ll_select_categories).visibility = View.GONE
            binding.sideCategoriesLayout?.visibility = View.GONE
            binding.appBarView.findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.radio)
            binding.appBarView.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
            
            // Hide status bar for radio
            binding.appBarView.findViewById<View>(R.id.appBarTopStatus)?.visibility = View.GONE
        } else {
            binding.appBarView.findViewById<ImageView>(R.id.ivMenu)?.visibility = View.VISIBLE
            binding.appBarView.findViewById<ImageView>(R.id.ivDrawerMenu)?.visibility = View.VISIBLE
            binding.appBarView.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
            
            // Ensure status bar is visible for others
            binding.appBarView.findViewById<View>(R.id.appBarTopStatus)?.visibility = View.VISIBLE
        }

        // Listeners
        binding.appBarView.findViewById<LinearLayout>(R.id.ll_select_categories)?.setOnClickListener {
            // Opens the drawer only when the layout has a navigationView and the host is a
            // FullScreenActivity; otherwise the click does nothing.
            binding.navigationView?.let { nav ->
                (activity as? FullScreenActivity)?.openDrawer(nav)
            }
        }
        
        binding.appBarView.findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(ViewClickHandler(this, 0))
        
        // Must be read before updateMenuIcon just below, because the icon and the side list
        // visibility depend on it.
        isSmallView = AppPreferences.sharedPreferences?.getBoolean("isStreamSmallView", true) ?: true

        // Menu State
        updateMenuIcon() 
        
        // Button Listeners
        binding.appBarView.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { requireActivity().onBackPressed() }
        binding.appBarView.findViewById<ImageView>(R.id.ivMenu)?.setOnClickListener(ActivityClickListener(this, 17))
        binding.appBarView.findViewById<ImageView>(R.id.ivDrawerMenu)?.setOnClickListener { 
            binding.navigationView?.let { nav -> (activity as? FullScreenActivity)?.openDrawer(nav) }
        }

        // Localized strings
        recentWatchTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategorizedTitle = getString(R.string.uncategories)

        // Search UI
        binding.appBarView.findViewById<EditText>(R.id.et_searchText)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.searchEditText?.setText(s.toString())
                applySearch(s.toString())
            }
        })

        binding.searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the previous scheduled search, so filtering runs only
                // after typing pauses for 500 ms.
                searchRunnable?.let { handler?.removeCallbacks(it) }
                searchRunnable = Runnable { applySearch(s.toString()) }
                handler?.postDelayed(searchRunnable!!, 500)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Search Toggle
        binding.appBarView.findViewById<ImageView>(R.id.ivSearch)?.let { searchButton ->
            ViewClickUtils.setDebouncedClickListener(searchButton) {
                // Opening search shows the input row and hides the list; ivFinalSearch below
                // reverses both.
                binding.appBarView.findViewById<RelativeLayout>(R.id.rl_et_searchText)?.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
        }

        binding.appBarView.findViewById<ImageView>(R.id.ivFinalSearch)?.let { finalSearch ->
             ViewClickUtils.setDebouncedClickListener(finalSearch) {
                binding.appBarView.findViewById<RelativeLayout>(R.id.rl_et_searchText)?.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }
        }

        // Must run before setupLayoutManager, because the span count is computed from the useGrid
        // value it sets.
        setupTypeToggle()
        setupLayoutManager()
        
        // Observers
        viewModel.categoriesData.observe(viewLifecycleOwner) { data ->
            data.first?.let { cats ->
                categories = cats
                setupCategoryList()
                updateMenuIcon()
            }
            data.second?.let { 
                if(it.isNotEmpty()) {
                    streams.clear()
                    streams.addAll(it)
                    fetchStreams()
                }
            }
        }
        
        viewModel.refreshState.observe(viewLifecycleOwner) { _ -> }

        // Replaces the cached list with each delivery (a blank search sends the full list back
        // through here) and rebuilds the adapter; a null list becomes empty and shows the empty
        // state.
        viewModel.regularStreams.observe(viewLifecycleOwner) { list ->
            streams = list ?: ArrayList()
            setupAdapter()
            if (streams.isNullOrEmpty()) updateEmptyState() else setContentVisible(true)
        }

        // Same flow as regularStreams, but the empty check uses liveAdapter.
        viewModel.liveStreams.observe(viewLifecycleOwner) { list ->
            streams = list ?: ArrayList()
            setupAdapter()
            if (streams.isNullOrEmpty()) updateEmptyState(true) else setContentVisible(true)
        }
        viewModel.liveSearchResults.observe(viewLifecycleOwner, ClickCallbacks(this, 5))
        viewModel.searchResults.observe(viewLifecycleOwner, ActionDispatcher(this, 10))

        MediaUtils.showSorryPlaceholder(context, binding.noDataView.findViewById<ImageView>(R.id.gifImage))

        // Runs after the observers are registered, so the results it triggers reach the adapters.
        loadInitialData()
        
        // Opens the search UI by simulating a click on the search button, which runs the same
        // debounced handler as a user tap.
        if (isSearchAction) {
            getCachedView(R.id.ivSearch)?.performClick()
        }
    }

    /**
     * Radio skips the category load: it builds a fixed radio category and fetches its streams at
     * once. Other types show the progress view and ask the view model for everything, with
     * localized titles for the special categories.
     */
    private fun loadInitialData() {
        if (streamType == "radio") {
            selectedCategory = CategoryModel().apply {
                categoryId = "-6"
                categoryName = getString(R.string.radio)
                categoryType = "radio"
            }
            fetchStreams()
        } else {
            binding.progressView.visibility = View.VISIBLE
            viewModel.loadAllStreams(streamType, uncategorizedTitle, recentWatchTitle, favoritesTitle, allTitle)
        }
    }

    // ========================================================================
    // UI SETUP
    // ========================================================================

    fun setupLayoutManager() {
        // Drops the laid-out children and recycled holders so that none sized for the old span
        // count is reused.
        binding.recyclerView.removeAllViewsInLayout()
        binding.recyclerView.recycledViewPool.clear()
        
        val context = this.context
        // Stays 2 when there is no context; the value only matters for the GridLayoutManager built
        // below.
        var spanCount = 2

        if (context != null) {
            if (useGrid) {
                // Despite its name, this holds AppUtils' column count. Example on a tablet with
                // count 5: live with liveItemType 2 and small view gives 5-2=3, liveItemType 3
                // gives 5+2=7, and a movie with small view gives 4.
                val screenWidth = AppUtils.getColumnCount(context)
                if (AppUtils.isTablet(context)) {
                    // Tablet: span depends on isSmallView (sidebar expanded)
                    if (streamType == "live" && !AppUtils.isLiveDisabled()) {
                        val liveItemType = AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1
                        spanCount = if (liveItemType != 3) {
                            screenWidth - if (isSmallView) 2 else 1
                        } else {
                            screenWidth + if (isSmallView) 2 else 3
                        }
                    } else {
                        spanCount = if (isSmallView) screenWidth - 1 else screenWidth + 2
                    }
                } else if (AppUtils.isTv(context)) {
                    spanCount = if (streamType == "live" && !AppUtils.isLiveDisabled()) {
                        val liveItemType = AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1
                        if (liveItemType != 3) if (isSmallView) screenWidth - 1 else screenWidth
                        else if (isSmallView) screenWidth + 1 else screenWidth + 2
                    } else {
                        if (isSmallView) screenWidth + 1 else screenWidth + 2
                    }
                } else {
                    spanCount = if (streamType == "live") {
                        // Phone: live with liveItemType 3 gets one extra column over the base
                        // count; other live types use the count as is; other stream types always
                        // get count+1, so a count of 2 gives 3.
                        if ((AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1) == 3) screenWidth + 1 else screenWidth
                    } else screenWidth + 1
                }
            } else {
                // List mode: 2 columns on tablet or TV, 1 on phone.
                spanCount = if (AppUtils.isTablet(context) || AppUtils.isTv(context)) 2 else 1
            }

            // The subtractions above can reach zero or below (tablet, small view, count 1 gives
            // 0). GridLayoutManager rejects a span below 1, so the value is set to 1.
            if (spanCount <= 0) spanCount = 1
        }

        layoutManager = GridLayoutManager(context, spanCount)
        binding.recyclerView.layoutManager = layoutManager
    }

    fun setupTypeToggle() {
        // Grid mode is off only for liveItemType 1; for stream types other than live, it is forced
        // back on below.
        useGrid = (AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1) != 1
        
        if (streamType == "live") {
             binding.appBarView.findViewById<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE
             // Toggle Icon logic
             context?.let {
                val liveItemType = AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1
                // Any liveItemType other than 1, 2 or 3 falls back to the grid-view icon.
                val iconRes = when (liveItemType) {
                    1 -> R.drawable.ic_grid_epg
                    2 -> R.drawable.ic_grid_view
                    3 -> R.drawable.ic_list_view
                    else -> R.drawable.ic_grid_view
                }
                val drawable = ContextCompat.getDrawable(it, iconRes)
                binding.appBarView.findViewById<ImageView>(R.id.iv_type)?.setImageDrawable(drawable)
            }
        } else {
            useGrid = true
            binding.appBarView.findViewById<ImageView>(R.id.iv_type)?.visibility = View.GONE
        }

        // The listener is attached even when the toggle is hidden for stream types other than
        // live.
        binding.appBarView.findViewById<ImageView>(R.id.iv_type)?.setOnClickListener(ViewClickHandler(this, 1))
    }

    fun setupAdapter() {
        // Live streams with liveItemType 1 use ChannelListAdapter; every other case uses
        // StreamAdapter.
        if (streamType == "live" && (AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1) == 1) {
            context?.let { ctx ->
                setContentVisible(true)
                // The adapter gets a separate list object, so a later clear or addAll on streams
                // does not change the list that was passed in.
                val list = ArrayList<StreamDataModel>().apply { addAll(streams) }
                
                if (liveAdapter != null) {
                    liveAdapter?.updateList(list)
                    // Re-attaches the adapter only when another adapter is currently set on the
                    // list, such as after a mode switch.
                    if (binding.recyclerView.adapter !== liveAdapter) binding.recyclerView.adapter = liveAdapter
                } else {
                    // popUpHelper is lateinit, so it must be assigned before the first adapter is
                    // built, or this line throws UninitializedPropertyAccessException.
                    liveAdapter = ChannelListAdapter(ctx, list, null, selectedCategory, false, popUpHelper, ChannelClickListener(ctx, this))
                    binding.recyclerView.adapter = liveAdapter
                    updateEmptyState(true)
                }
                
                // Ensure observer is registered
                liveAdapter?.registerAdapterDataObserver(StreamAdapterObserver(this@StreamFragment))
            }
        } else {
            val list = ArrayList<StreamDataModel>().apply { addAll(streams) }
            setContentVisible(true)
            if (streamAdapter != null) {
                streamAdapter?.updateList(list)
                if (binding.recyclerView.adapter !== streamAdapter) binding.recyclerView.adapter = streamAdapter
            } else {
                context?.let {
                     // The listener's refresh reloads the current category through fetchStreams;
                     // the other two callbacks do nothing.
                     streamAdapter = StreamAdapter(list, it, streamType, selectedCategory?.categoryId, true, object : StreamAdapter.StreamListener {
                         override fun onRefresh() = fetchStreams()
                         override fun onLoadComplete(totalCount: String?) {}
                         override fun onPositionChanged(position: Int) {}
                     }, popUpHelper = popUpHelper)
                     // Clears recycled holders before the first StreamAdapter is attached, so no
                     // holder from another adapter is reused.
                     binding.recyclerView.recycledViewPool.clear()
                     binding.recyclerView.adapter = streamAdapter
                }
            }
            
            // Ensure empty check
            updateEmptyState(false)

           streamAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                 override fun onChanged() { updateEmptyState(false) }
                 override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { updateEmptyState(false) }
                 override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { updateEmptyState(false) }
                 override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { updateEmptyState(false) }
                 override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { updateEmptyState(false) }
                 override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                     super.onItemRangeChanged(positionStart, itemCount, payload)
                     updateEmptyState(false)
                 }
            })
        }
    }

    /**
     * Radio never shows the category selector, even when content is shown.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            binding.noDataView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            if (streamType != "radio") binding.appBarView.findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        } else {
            binding.noDataView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.appBarView.findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.GONE
            binding.sideCategoriesLayout?.visibility = View.GONE
        }
    }

    /**
     * Uses liveAdapter for live mode and streamAdapter otherwise; it does nothing until that
     * adapter exists, and shows both "no data" views only when it has zero items.
     */
    fun updateEmptyState(isLive: Boolean = false) {
        if (isLive) {
            liveAdapter?.let { adapter ->
                binding.noDataView.visible(adapter.itemCount == 0)
                binding.progressView.findViewById<LinearLayout>(R.id.ll_no_data_found).visible(adapter.itemCount == 0)
            }
        } else {
            streamAdapter?.let { adapter ->
                 binding.noDataView.visible(adapter.itemCount == 0)
                 binding.progressView.findViewById<LinearLayout>(R.id.ll_no_data_found).visible(adapter.itemCount == 0)
            }
        }
    }

    /**
     * Returns early with no context or an empty category list; otherwise it builds a new adapter
     * each call, and the !! relies on the check above.
     */
    fun setupCategoryList() {
        val ctx = context ?: return
        
        if (categories.isNullOrEmpty()) return

        binding.categoriesRecyclerView?.let { ListLayoutUtil.applyLinearLayout(1, false, it) }
        
        categoryAdapter = CategoryAdapter(categories!!, ctx, streamType, selectedCategory, object : CategoryAdapter.CategoryClickListener {
            override fun onCategorySelected(model: CategoryModel) {
                this@StreamFragment.onCategorySelected(model)
            }
        })
        binding.categoriesRecyclerView?.adapter = categoryAdapter
        
        // Scroll to the selected category
        categories?.forEachIndexed { index, model ->
            val selected = selectedCategory
            if (selected != null && selected.categoryId == model.categoryId) {
                binding.categoriesRecyclerView?.scrollToPosition(index)
            }
        }
    }

    /**
     * Ignores null, updates the category label, then reloads streams for the new choice.
     */
    fun onCategorySelected(category: CategoryModel?) {
        if (category == null) return
        selectedCategory = category
        binding.appBarView.findViewById<TextView>(R.id.tv_cat_selection)?.text = selectedCategory?.categoryName ?: ""
        
        fetchStreams()
    }

    /**
     * With no selected category, empty id and type strings are sent; pendingLoad is used once and
     * then cleared.
     */
    fun fetchStreams() {
        binding.progressView.visibility = View.VISIBLE
        val id = selectedCategory?.categoryId ?: ""
        val type = selectedCategory?.categoryType ?: ""
        viewModel.loadCategoryStreams(streamType, id, type, pendingLoad)
        pendingLoad = false
    }

    /**
     * Shows a cross icon while the side list is open and a menu icon otherwise; for radio, the
     * side list stays hidden.
     */
    fun updateMenuIcon() {
         context?.let {
            binding.appBarView.findViewById<ImageView>(R.id.ivMenu)?.setImageDrawable(
                ContextCompat.getDrawable(it, if (isSmallView) R.drawable.ic_cross else R.drawable.ic_menu_unselected)
            )
        }
        if (streamType != "radio") binding.sideCategoriesLayout?.let { it.visible(isSmallView) }
    }

    // Searching
    fun applySearch(searchValue: String) {
        // True for the live EPG mode; it decides which LiveData gets a blank query and tells
        // filterStreams which mode to filter for.
        val isLiveEpg = streamType == "live" && (AppPreferences.sharedPreferences?.getInt("liveItemType", 1) ?: 1) == 1

        // With no cached streams, a search does nothing.
        if (streams.isNotEmpty()) {
            if (searchValue.isBlank()) {
                if (isLiveEpg) {
                    // A blank query posts the full cached list back, and the observer then
                    // rebuilds the adapter from it.
                    viewModel.liveStreams.value = streams
                } else {
                    viewModel.regularStreams.value = streams
                }
            } else {
                viewModel.filterStreams(searchValue, streams, isLiveEpg)
            }
        }
    }
    
    // Cache of views looked up in the fragment's root view
    private val viewCache29 = mutableMapOf<Int, View>()
    /**
     * Stores only successful lookups, so an id that is missing now is looked up again on the next
     * call.
     */
    private fun getCachedView(id: Int): View? {
        var view = viewCache29[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id)
            if (view != null) viewCache29[id] = view
        }
        return view
    }
    
    fun clearViewCache() {
        viewCache29.clear()
    }

    /** The dashboard's reload (CallbackDispatcher2 1, DashboardRefreshCallback): pendingLoad under its callers' name. */
    var needsRefresh: Boolean
        get() = pendingLoad
        set(value) { pendingLoad = value }

    /**
     * Reloads the current category through fetchStreams.
     */
    fun refreshData() = fetchStreams()

    /** CallbackDispatcher2 13's names for the categories and their side list. */
    var dataList: ArrayList<CategoryModel>?
        get() = categories
        set(value) { categories = value }

    /**
     * Rebuilds the side category list from categories.
     */
    fun showData() = setupCategoryList()

    companion object
}
