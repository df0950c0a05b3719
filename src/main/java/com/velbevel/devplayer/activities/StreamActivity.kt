/*
 * Shows one kind of stream content (type "movie" by default, and also "live" or "radio") as a side
 * list of categories next to a grid or list of streams. onCreate reads the type and an optional
 * preselected category from the intent, reads the view preferences, registers observers on four
 * LiveData lists of the view model, and then asks it for categories, or for radio directly for
 * streams. The fields categories and streams hold what setupCategoriesAdapter and setupAdapters
 * render. The type, selectedCategory, isSmallView, itemViewFlag and the stored "liveItemType"
 * preference together decide the layout and adapter used.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R
import app.adapters.ChannelListAdapter
import app.adapters.CategoryAdapter
import app.adapters.StreamAdapter
import app.ui.click.click
import app.stream.menu.StreamOptionsMenu
import app.prefs.AppPreferences.prefs
import app.ui.ActionClickListener
import app.ui.ActionDispatcher
import app.ui.Hilt_StreamActivity
import app.ui.CallbackDispatcher
import app.ui.CallbackDispatcher2
import app.ui.ClickCallbacks
import app.ui.ClickHandler
import app.ui.ClickHandler2
import ui.FinalSearchClickAction
import app.ui.ListLayoutUtil
import ui.LiveAdapterObserver
import ui.LiveChannelCallback
import ui.SearchClickAction
import app.ui.SearchSubmitListener
import app.ui.SearchToggleListener
import app.ui.StreamClickListener
import app.dialogs.AppUtils
import app.dialogs.MediaUtils
import app.dialogs.ThemeUtils

class StreamActivity : Hilt_StreamActivity() {

    /**
     * Adapter for every mode except live with liveItemType 1; it is built once and then refilled
     * through updateList.
     */
    @JvmField var streamAdapter: StreamAdapter? = null
    var isActive = false
    var openedFromSearch : Boolean = false
    /**
     * Used only when type is "live" and the stored liveItemType is 1 or absent.
     */
    @JvmField var liveAdapter: ChannelListAdapter? = null
    var handler: Handler? = null
    var runnable: Runnable? = null
    var gridLayoutManager: GridLayoutManager? = null
    var categoryAdapter: CategoryAdapter? = null
    /**
     * Must be initialised before setupAdapters runs, because both adapters receive it; reading a
     * lateinit property earlier throws.
     */
    lateinit var popUpHelper: StreamOptionsMenu
    @JvmField var selectedCategory: CategoryModel? = null
    @JvmField var categories: ArrayList<CategoryModel>? = null
    @JvmField var streams: ArrayList<StreamDataModel>? = null
    /**
     * Set once in onCreate and compared against "live" and "radio" throughout; any other value
     * takes the generic path.
     */
    @JvmField var type:String = ""
    /**
     * These defaults are replaced by localised strings in onCreate before loadData passes them to
     * fetchCategories.
     */
    var recentWatchTitle = "Recent Watch"
    var favoritesTitle = "FAVORITES"
    var allTitle = "all"
    var uncategorizedTitle = "UnCategories"
    val viewModel: StreamCatViewModel by viewModels()
    /**
     * True keeps the side category panel visible and changes the span arithmetic; it starts from
     * the "isStreamSmallView" preference.
     */
    @JvmField var isSmallView = true
    /**
     * False only for live streams with liveItemType 1; setupLayoutManager then uses a span of 1 or
     * 2.
     */
    @JvmField var itemViewFlag = true

    /**
     * Shows the progress bar before fetching; with no selected category both the category id and
     * stream type are sent as empty strings.
     */
    fun loadStreams() {
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.fetchStreams(type, selectedCategory?.categoryId ?: "", selectedCategory?.streamType ?: "", false)
    }

    fun selectCategory(category: CategoryModel?) {
        // A null category is ignored, so the label and the loaded streams stay as they are.
        category ?: return
        selectedCategory = category
        findViewById<TextView>(R.id.tv_cat_selection)?.text = selectedCategory?.categoryName ?: ""
        loadStreams()
    }

    fun setupLayoutManager() {
        // Existing child views and pooled holders are dropped so views laid out for the old span
        // count are not reused under the new manager.
        findViewById<RecyclerView>(R.id.recyclerView)?.removeAllViewsInLayout()
        findViewById<RecyclerView>(R.id.recyclerView)?.recycledViewPool?.clear()

        // Span count depends on device kind, stream type, live view mode and side menu state
        val span = when {
            itemViewFlag -> {
                val n = AppUtils.getSpanCount(this)
                when {
                    AppUtils.isTablet(this) -> {
                        if (type == "live" && !AppUtils.isTv()) {
                            when (prefs?.getInt("liveItemType", 1)) {
                                // Worked example: tablet, not TV, live, liveItemType 3, side panel
                                // shown, n = 4 gives 6 columns; any other item type gives 4 - 2 =
                                // 2.
                                3 -> n + if (isSmallView) 2 else 1
                                else -> n - if (isSmallView) 2 else 1
                            }
                        } else {
                            // On a tablet a hidden side panel adds two columns; with the panel
                            // shown the base count n is kept.
                            n + if (isSmallView) 0 else 2
                        }
                    }
                    AppUtils.isLandscape(this) -> {
                        if (type != "live" || AppUtils.isTv()) {
                            // Landscape non-tablet for non-live types or TV: n = 3 gives 4 with
                            // the panel shown and 5 without.
                            n + if (isSmallView) 1 else 2
                        } else {
                            if (isSmallView) n - 1 else n
                        }
                    }
                    else -> {
                        // Portrait phone: one extra column for non-live types and for live item
                        // type 3, otherwise exactly n.
                        if (type != "live") n + 1
                        else if (prefs?.getInt("liveItemType", 1) == 3) n + 1 else n
                    }
                }
            }
            // With itemViewFlag false each row is a full-width item, so there is one column, or
            // two on a tablet or in landscape.
            AppUtils.isTablet(this) || AppUtils.isLandscape(this) -> 2
            else -> 1
        }
        gridLayoutManager =
            GridLayoutManager(this, if (span > 0) span else 1).also {
                findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = it
            }
    }

    fun updateMenuState() {
        // The menu icon switches only for radio; the panel visibility below applies to every type.
        if (type == "radio") {
            findViewById<ImageView>(R.id.ivMenu)?.setImageDrawable(
                ContextCompat.getDrawable(this,if (isSmallView) R.drawable.ic_cross else R.drawable.ic_menu_unselected)
            )
        }
        findViewById<LinearLayout>(R.id.sideCategories)?.visibility = if (isSmallView) View.VISIBLE else View.GONE
    }

    /** ClickHandler2 9: the side menu toggled: its icon, and the grid's span. */
    fun updateLayout() {
        updateMenuState()
        setupLayoutManager()
    }

    /**
     * Rebuilding from the current streams also reapplies the live item type chosen through the
     * toggle.
     */
    fun reloadItems() = setupAdapters()

    fun setupAdapters() {
        // A missing preference counts as 1, which selects the channel-list adapter for live
        // streams.
        if (type == "live" && (prefs?.getInt("liveItemType", 1) ?: 1) == 1) {
            if (streams.isNullOrEmpty().not()) {
                // The adapter gets its own copy, so later changes to the streams field do not
                // change its rows until the next reload.
                val list = ArrayList<StreamDataModel>()
                list.addAll(streams!!)
                showContent(true)
                // When streams is null or empty neither branch runs, so an existing adapter keeps
                // its previous items and showContent is not called.
                if (liveAdapter != null) {
                    liveAdapter?.updateList(list)
                } else {
                    liveAdapter =
                        ChannelListAdapter(this, list, null, selectedCategory, false, popUpHelper, LiveChannelCallback(this, this))
                    findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = liveAdapter
                }
            }
            liveAdapter?.registerAdapterDataObserver(LiveAdapterObserver(this))
        } else {
            if (streams.isNullOrEmpty().not()) {
                val list = ArrayList<StreamDataModel>()
                list.addAll(streams!!)
                showContent(true)
                if (streamAdapter != null) {
                    streamAdapter?.updateList(list)
                } else {
                    streamAdapter =
                        StreamAdapter(list, this, type, selectedCategory?.categoryId, true, popUpHelper = popUpHelper)
                    // Pooled holders from the previous adapter are cleared before the new adapter
                    // is attached.
                    findViewById<RecyclerView?>(R.id.recyclerView)?.recycledViewPool?.clear()
                    findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = streamAdapter
                }
            }
            // After a data change the no-data layout appears exactly when the adapter has zero
            // items.
            streamAdapter?.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() {
                    val nodataLayout: View? = findViewById(R.id.includeNoDataLayout)
                    nodataLayout?.visibility =
                        if (streamAdapter?.itemCount == 0) View.VISIBLE else View.GONE
                }
            })
        }
    }

    fun setupTypeToggle() {
        // Item type 1 means a list of full-width rows, so itemViewFlag turns false; types 2 and 3
        // keep grid mode.
        itemViewFlag = (prefs?.getInt("liveItemType", 1) ?: 1) != 1
        if (type == "live") {
            findViewById<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE
            // The icon shows the mode the next tap leads to: type 1 shows the grid EPG icon, type
            // 3 the list icon, anything else the grid icon.
            val icon = when (prefs?.getInt("liveItemType", 1) ?: 1) {
                1 -> R.drawable.ic_grid_epg
                3 -> R.drawable.ic_list_view
                else -> R.drawable.ic_grid_view
            }
            findViewById<ImageView>(R.id.iv_type)?.setImageDrawable(ContextCompat.getDrawable(this,icon))
        } else {
            // Non-live types always use grid mode and hide the toggle, whatever the preference
            // holds.
            itemViewFlag = true
            findViewById<ImageView>(R.id.iv_type)?.visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_type)?.setOnClickListener(StreamClickListener(this, 1))
    }

    /**
     * True shows the list and category selector and hides the no-data view; false does the
     * reverse.
     */
    fun showContent(b:Boolean){
        if (b){
            findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        }else {
            findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.GONE
        }
    }

    /**
     * Nothing is built when categories is null or empty; tapping a category goes through
     * selectCategory, which reloads the streams.
     */
    fun setupCategoriesAdapter() {
        if (categories.isNullOrEmpty().not()) {
            findViewById<RecyclerView?>(R.id.recyclerViewCategories)?.let {
                ListLayoutUtil.applyLinearLayout(1, false, it)
            }
            categoryAdapter = CategoryAdapter(categories!!,this,type,selectedCategory, object :CategoryAdapter.CategoryClickListener{
                override fun onCategorySelected(model: CategoryModel) {
                    selectCategory(model)
                }

            })
            findViewById<RecyclerView?>(R.id.recyclerViewCategories)?.adapter = categoryAdapter
            var index = 0
            // Matching is by categoryId; with no match there is no scroll, and with several
            // matches the last call wins.
            for (model in categories!!) {
                val current = selectedCategory
                if (current != null && current.categoryId == model.categoryId) {
                    findViewById<RecyclerView?>(R.id.recyclerViewCategories)?.scrollToPosition(
                        index
                    )
                }
                index++
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            // The activity is recreated on a portrait or landscape change so the span count and
            // the layout are rebuilt from scratch; an undefined orientation is ignored.
            Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE-> {
                recreate()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.stream_layout)
        findViewById<TextView?>(R.id.tv_title)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.ivMenu)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_select_categories)?.setOnClickListener(StreamClickListener(this, 0))
        findViewById<ImageView?>(R.id.iv_sort)?.setOnClickListener(ActionClickListener(this, 9))
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ClickHandler(this, 13))
        // isSmallView must be read before updateMenuState so the first icon and panel state match
        // the stored preference.
        isSmallView = prefs?.getBoolean("isStreamSmallView", true) ?: true
        updateMenuState()
        findViewById<ImageView?>(R.id.ivMenu)?.setOnClickListener(ClickHandler2(this, 9))
        recentWatchTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategorizedTitle = getString(R.string.uncategories)
        findViewById<EditText>(R.id.et_searchText)?.addTextChangedListener(SearchToggleListener(this))
        findViewById<EditText>(R.id.etCategorySearch)?.addTextChangedListener(SearchSubmitListener(this))
        findViewById<ImageView>(R.id.ivSearch)?.click(listener = SearchClickAction(this))
        findViewById<ImageView>(R.id.ivFinalSearch)?.click(listener = FinalSearchClickAction(this))
        val appAction :String? = intent?.action
        // A search launch clicks the search icon at once and sets openedFromSearch, which stops
        // onResume from moving focus to the back button.
        openedFromSearch = if (!appAction.isNullOrEmpty() && appAction == "action_search") {
            findViewById<ImageView>(R.id.ivSearch)?.performClick()
            true
        } else {
            false
        }
        // A category's streamType takes precedence over the "type" extra; both fall back to
        // "movie".
        selectedCategory = intent?.getParcelableExtra<CategoryModel>("model")
        val model = selectedCategory
        if (model == null) {
            type = intent.getStringExtra("type") ?: "movie"
        } else {
            type = model.streamType ?: "movie"
            if (type.isEmpty()) {
                EmptyTypeHandler.handle()
            }
        }
        // type must be final before these calls, since the toggle, the span count and loadData all
        // read it; observers are registered before the data is requested.
        setupTypeToggle()
        setupLayoutManager()
        observeViewModel()
        loadData()
        MediaUtils.showSorryPlaceholder(this, findViewById<ImageView?>(R.id.gifImage))
    }

    private fun observeViewModel() {
        // Each LiveData gets its own dispatcher with a numeric code.
        viewModel.categoryList.observe(this, ActionDispatcher(this, 7))
        viewModel.streamList.observe(this, ClickCallbacks(this, 4))
        viewModel.streamsLive.observe(this, CallbackDispatcher(this, 6))
        viewModel.liveStreams.observe(this, CallbackDispatcher2(this, 7))
    }

    private fun loadData() {
        // Radio has no category list, so a fixed category with id "-6" is built locally and its
        // streams are loaded directly.
        if (type == "radio") {
            selectedCategory = CategoryModel()
            selectedCategory?.categoryId = "-6"
            selectedCategory?.categoryName = getString(R.string.radio)
            selectedCategory?.streamType = "radio"
            loadStreams()
        } else {
            // Other types load categories first, passing the localised titles set in onCreate.
            findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
            viewModel.fetchCategories(type, uncategorizedTitle, recentWatchTitle, favoritesTitle, allTitle)
        }
    }

    override fun onResume() {
        super.onResume()
        if (openedFromSearch.not()) {
            // Focus goes to the back button on every resume unless the screen was opened by a
            // search action.
            findViewById<ImageView>(R.id.ivBack)?.requestFocus()
            findViewById<ImageView>(R.id.ivBack)?.requestFocusFromTouch()
        }
        hideLayouts(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))
    }

    companion object {
        /**
         * Static so that callers outside this class can call it without a companion reference.
         */
        @JvmStatic
        fun applySearch(activity:StreamActivity, searchValue:String){
            // Uses the same rule as setupAdapters, so the results go to the LiveData that matches
            // the adapter in use.
            val isLiveEpg = activity.type == "live" && (prefs?.getInt("liveItemType", 1) ?: 1) == 1
            // With no loaded streams the search does nothing.
            if (activity.streams.isNullOrEmpty().not()) {
                // A blank query puts the full stream list back into the mode's LiveData; any other
                // query is handed to the view model's search together with the mode flag.
                if (searchValue.isBlank()) {
                    if (isLiveEpg) {
                        activity.viewModel.liveStreams.value = activity.streams
                    } else
                        activity.viewModel.streamsLive.value = activity.streams
                } else
                    activity.viewModel.search(searchValue, activity.streams!!, isLiveEpg)

            }
        }
    }
}
