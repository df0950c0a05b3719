/*
 * Shows a full-screen, transparent dialog for browsing live categories and the streams in each,
 * starting from the stream and category passed to newInstance. onCreate unpacks both from the
 * arguments and dismisses if either is missing. onViewCreated wires the prev, next and back
 * buttons, observes two LiveData streams from the view model and starts loadAllData. Each category
 * emission runs restoreSelection, which picks the matching category, rebuilds the category list
 * and calls fetchStreams. Each stream result then rebuilds the stream list adapter. findCachedView
 * memoizes view lookups for the current view hierarchy.
 */
package app.category

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import app.adapters.ChannelListAdapter
import app.stream.menu.StreamOptionsMenu
import app.dialogs.AppUtils
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.CategoryStreamModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R

class LiveCategoryDialog : AccountInfoComponent() {

    /**
     * Replaced with a new adapter on every non-null stream emission.
     */
    @JvmField var streamAdapter: ChannelListAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null

    @JvmField var selectedCategory: CategoryModel? = null
    @JvmField var selectedIndex: Int = 0
    @JvmField var selectedStream: StreamDataModel? = null
    /**
     * Read from the arguments; only its id is checked, against "-3", when the initial selection is
     * built.
     */
    private var initialCategory: CategoryModel? = null
    /**
     * Replaced by string resources in onViewCreated before loadAllData receives both labels.
     */
    private var favoritesLabel: String = "FAVORITES"
    private var unCategoriesLabel: String = "UnCategories"

    /**
     * Must be assigned before the first stream emission, or building the adapter throws
     * UninitializedPropertyAccessException, which the observer's catch prints.
     */
    lateinit var popUpHelper: StreamOptionsMenu

    /**
     * Maps view id to the view found for it; valid only for the current view hierarchy.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    private val viewModel: StreamCatViewModel by viewModels()

    /**
     * Both lists are cleared and refilled in place by the observers, and the same instances are
     * handed to the adapters.
     */
    @JvmField var categoriesList: ArrayList<CategoryModel> = arrayListOf()
    @JvmField var streams: ArrayList<StreamDataModel> = arrayListOf()

    private var dialogStyle = STYLE_NO_TITLE
    private var dialogTheme = R.style.transparentDialogStyle

    companion object {
        /**
         * categoryModel may be null here, but onCreate dismisses the dialog when it is.
         */
        fun newInstance(stream: StreamDataModel, categoryModel: CategoryModel?): LiveCategoryDialog {
            val fragment = LiveCategoryDialog()
            val args = Bundle()
            val model = CategoryStreamModel()
            model.categoryModel = categoryModel
            model.streamDataModel = stream
            // Stored under the key that onCreate reads back.
            args.putParcelable("model", model)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setStyle(dialogStyle, dialogTheme)

        val data = arguments?.getParcelable<CategoryStreamModel>("model")

        selectedStream = data?.streamDataModel
        initialCategory = data?.categoryModel

        // Both values are needed by onViewCreated, so the dialog closes before any view work.
        if (selectedStream == null || initialCategory == null) {
            dismiss()
            return
        }

        // onStart later sets both dimensions to MATCH_PARENT, so the width set here does not last
        // once the dialog starts.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.live_cat_dialoge_fragment, container, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; without clearing, findCachedView would
        // return them after the view is recreated.
        viewCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putParcelable("model", selectedStream)
            outState.putParcelable("model", selectedCategory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A placeholder holding only an id; restoreSelection swaps in the real list entry when one
        // matches.
        selectedCategory = CategoryModel()
        // A "-3" incoming category id is kept as is; otherwise selection follows the stream's own
        // category.
        if (initialCategory?.categoryId == "-3") {
            selectedCategory?.categoryId = "-3"
        } else {
            selectedCategory?.categoryId = selectedStream?.categoryId
        }
        findCachedView(R.id.ivPrev)?.setOnClickListener {
            // indexOfFirst returns -1 when nothing matches, so both -1 and 0 leave the selection
            // unchanged; at index 2 it moves to index 1.
            val index = categoriesList.indexOfFirst { category -> category.categoryId == selectedCategory?.categoryId }
            if (index > 0) {
                selectedCategory = categoriesList[index - 1]
                setupCategoryList()
                fetchStreams()
            }
        }

        findCachedView(R.id.ivNext)?.setOnClickListener {
            val index = categoriesList.indexOfFirst { category -> category.categoryId == selectedCategory?.categoryId }
            // Moves only from indices 0 to size-2; with 5 categories, index 4 (the last) or -1
            // does nothing.
            if (index in 0 until categoriesList.size - 1) {
                selectedCategory = categoriesList[index + 1]
                setupCategoryList()
                fetchStreams()
            }
        }
        findCachedView(R.id.ivBack)?.setOnClickListener {
            AppUtils.hideKeyboard(context, it)
            dismiss()
        }
        favoritesLabel = getString(R.string.favorites)
        unCategoriesLabel = getString(R.string.uncategories)

        viewModel.categoriesLiveData.observe(this) {
            categoriesList.clear()
            if (it != null) {
                categoriesList.addAll(it)
            }
            // Runs on every categories emission, so the selection is re-derived each time the list
            // reloads.
            restoreSelection()
        }
        viewModel.streamsLiveData.observe(this) {
            try {
                // A null emission leaves the progress bar showing and keeps the previous stream
                // list.
                if (it != null) {
                    findCachedView(R.id.include_progress_bar)?.setVisibility(View.GONE)
                    streams.clear()
                    streams.addAll(it)
                    val rvStream = findCachedView(R.id.rv_stream) as RecyclerView?
                    if (rvStream != null) {
                        rvStream.layoutManager = LinearLayoutManager(context)
                        // The adapter gets the current stream and category selection; picks go to
                        // LivePlayerSelectListener bound to this dialog.
                        streamAdapter = ChannelListAdapter(requireContext(), streams, selectedStream, selectedCategory, true, popUpHelper, LivePlayerSelectListener(this))
                        rvStream.adapter = streamAdapter
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Stays visible until the first non-null stream emission hides it.
        val loadingPb = findCachedView(R.id.include_progress_bar)
        loadingPb?.setVisibility(View.VISIBLE)

        // Must follow the two getString calls so the view model receives the resource labels.
        viewModel.loadAllData(unCategoriesLabel, favoritesLabel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val win = dialog.window
        if (win != null) {
            win.requestFeature(Window.FEATURE_NO_TITLE)
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Removing the flag and setting dim to 0 leaves the screen behind undimmed.
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            win.setDimAmount(0f)
        }
        return dialog
    }

    /**
     * With a "-3" selection it only scrolls to the top. Otherwise the first category whose id
     * equals the stream's becomes selected, is flagged isSelected and is scrolled to. If nothing
     * matches, the placeholder selection stays. Exceptions, such as a null selectedStream hitting
     * !!, are printed and skip the rebuild and fetch.
     */
    fun restoreSelection() {
        try {
            if (selectedCategory != null && selectedCategory!!.categoryId == "-3") {
                (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.scrollToPosition(0)
            } else for (index in categoriesList.indices) {
                if (categoriesList[index].categoryId == selectedStream!!.categoryId ?: 0) {
                    selectedCategory = categoriesList[index]
                    categoriesList[index].isSelected = true
                    (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.scrollToPosition(index)
                    break
                }
            }
            setupCategoryList()
            fetchStreams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress bar; the result arrives through the streamsLiveData observer, which hides
     * it again.
     */
    private fun fetchStreams() {
        findCachedView(R.id.include_progress_bar)?.setVisibility(View.VISIBLE)
        // A null id is passed through when no category is selected.
        viewModel.loadStreamsForCategory("live", selectedCategory?.categoryId, "live", false)
    }

    /**
     * Rebuilds the layout manager and adapter on each call. A click inside the list only changes
     * the selection and fetches streams, without rebuilding the list.
     */
    private fun setupCategoryList() {
        (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        context?.let {
            categoryAdapter = CategoryAdapter(categoriesList, it, selectedCategory, findCachedView(R.id.recyclerViewCat) as RecyclerView?, "live", object : CategoryAdapter.CategoryClickListener {
                override fun onCategorySelected(model: CategoryModel) {
                    selectedCategory = model
                    fetchStreams()
                }
            })

            (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.adapter = categoryAdapter
            // Scrolls to the position of the selected category when one of the checked entries
            // matches.
            for (i in 0 until categoriesList.size - 1) {
                if (selectedCategory?.categoryId == categoriesList[i].categoryId) {
                    (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.scrollToPosition(i)
                    break
                }
            }
        }
    }

    /** A pick plays only with a network (LivePlayerSelectListener). */
    fun isReady(): Boolean = AppUtils.isReady()

    /** Closes the dialog after a pick (force: allowing state loss; forceAll: not from onDismiss). */
    @JvmOverloads
    fun updateSelection(force: Boolean = false, forceAll: Boolean = false) = if (force) dismissAllowingStateLoss() else dismiss()

    /**
     * Checks the cache first, then falls back to findViewById on the fragment's view. Only
     * non-null hits are stored, so misses are retried later. Returns null while no view exists.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view // Cache for future use
            }
        }
        return view
    }
}
