/*
 * Shows the files of one folder, named by intent extras, as a list or a grid, with text filtering
 * and a sort option in the toolbar. onCreate reads the extras, wires the toolbar clicks and sets
 * up search. onResume calls loadFileList, which runs FileLoader on an IO thread and handles its
 * Boolean result on the main thread. onNext then builds the layout manager and a FileAdapter from
 * the files property. Grid or list mode and the sort order live in shared preferences, and toolbar
 * clicks change them and then reload.
 */
package com.velbevel.ndplayer.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActionClickListener
import app.ui.FullScreenActivity
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.models.FileModel
import app.listeners.SortChangeListener
import app.ui.click.setSpacing
import io.reactivex.Observer
import dialogs.ResumeDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.dialogs.MediaUtils
import app.dialogs.ThemeUtils
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.schedulers.Schedulers
import loaders.FileItemListener
import loaders.FileLoader
import adapters.FileAdapter
import app.prefs.AppPreferences

class DetailActivity : FullScreenActivity(), View.OnClickListener {
    /**
     * Private and never reassigned here, so each reload scrolls to position 0.
     */
    private var scrollPosition: Int = 0
    /**
     * Null or empty when a load succeeds means the no-data placeholder is shown instead of the
     * list.
     */
    var files: ArrayList<FileModel>? = null
    var sourceFiles: List<FileModel>? = null
    private var adapter: FileAdapter? = null
    /**
     * Only non-null lookups are stored, so an id with no view is searched again on each call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    @JvmName("findCachedView28") // FullScreenActivity.findViewByIdCached has this one's JVM signature
    private fun findViewByIdCached(id: Int): View? =
        viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }

    /**
     * onCreate always appends "/" to this, so it ends with a slash even when the extra is missing.
     */
    var folderPath: String? = ""
    private var folderName: String = ""
    var contentType: String = "type_video"

    /**
     * Always hides the progress view; true shows the list, false shows the no-data layout with its
     * placeholder image and hides the list.
     */
    private fun updateListVisibility(isVisible: Boolean) {
        findViewByIdCached(R.id.ll_progress)?.visibility = View.GONE
        if (isVisible) {
            findViewByIdCached(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewByIdCached(R.id.includeNoDataLayout)?.visibility = View.GONE
        } else {
            findViewByIdCached(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            MediaUtils.showSorryPlaceholder(this, findViewByIdCached(R.id.gifImage) as ImageView?)
            findViewByIdCached(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    private fun setupToolbarControls() {
        // ── Search & Sort options in the toolbar ────
        findViewByIdCached(R.id.ll_toolbar_option)?.visibility = View.VISIBLE
        val prefs = AppPreferences.sharedPreferences
        // A missing key means list mode, the same default loadFileList uses.
        val isGridView = prefs?.getBoolean("videodetailviewtype", false) ?: false
        // The icon shown is the mode the user can switch to: grid icon while in list mode, list
        // icon while in grid mode.
        if (!isGridView) {
            findViewByIdCached(R.id.iv_grid_view)?.visibility = View.VISIBLE
            findViewByIdCached(R.id.iv_list_view)?.visibility = View.GONE
        } else {
            findViewByIdCached(R.id.iv_grid_view)?.visibility = View.GONE
            findViewByIdCached(R.id.iv_list_view)?.visibility = View.VISIBLE
        }
        (findViewByIdCached(R.id.et_search) as? EditText)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            // Filters the current adapter's items on each keystroke; before the first load sets an
            // adapter, typing has no effect.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.apply {
                    filter.filter(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) = Unit
        })
    }

    fun loadFileList() {
        // FileLoader runs on the IO scheduler and the observer callbacks run on the main thread,
        // so touching views below is allowed.
        ObservableFromCallable(FileLoader(this@DetailActivity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                // Runs before loading starts: only the spinner stays visible until a result
                // arrives.
                override fun onSubscribe(disposable: Disposable) {
                    findViewByIdCached(R.id.ll_progress)?.visibility = View.VISIBLE
                    findViewByIdCached(R.id.recyclerView)?.visibility = View.GONE
                    findViewByIdCached(R.id.includeNoDataLayout)?.visibility = View.GONE
                }

                // Hides only the spinner; the list or placeholder was already chosen in onNext.
                override fun onComplete() {
                    findViewByIdCached(R.id.ll_progress)?.visibility = View.GONE
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    updateListVisibility(isVisible = false)
                }

                // A false result or an empty file list both end in the placeholder; only true with
                // files builds the list.
                override fun onNext(isLoaded: Boolean) {
                    if (isLoaded) {
                        updateListVisibility(isVisible = true)
                        if (!files.isNullOrEmpty()) {
                            findViewByIdCached(R.id.recyclerView)?.run {
                                val prefs = AppPreferences.sharedPreferences
                                val isGridView =
                                    prefs?.getBoolean(
                                        "videodetailviewtype",
                                        false
                                    ) ?: false
                                val layoutManager = if (!isGridView) {
                                    LinearLayoutManager(
                                        this@DetailActivity,
                                        RecyclerView.VERTICAL,
                                        false
                                    ).also {
                                        (this as RecyclerView).layoutManager = it
                                        it.isSmoothScrollbarEnabled = true
                                    }
                                } else {
                                    val displayMetrics: DisplayMetrics =
                                        this@DetailActivity.resources.displayMetrics
                                    val dpWidth: Float =
                                        (displayMetrics.widthPixels / displayMetrics.density)
                                    // Screen width in dp divided by 180 and rounded down, plus
                                    // one: 411 dp gives 2 + 1 = 3 columns, 720 dp gives 4 + 1 = 5.
                                    val columns: Int = (dpWidth / 180).toInt() + 1
                                    GridLayoutManager(
                                        this@DetailActivity,
                                        columns
                                    ).also {
                                        (this as RecyclerView).layoutManager = it
                                        it.isSmoothScrollbarEnabled = true
                                    }
                                }
                                // Applied to the new layout manager, so each reload returns to the
                                // stored position.
                                layoutManager.scrollToPosition(scrollPosition)
                            }
                            findViewByIdCached(R.id.recyclerView)?.let {
                                (it as RecyclerView).setSpacing(1)
                            }
                            // A fresh adapter is made on every load, so a grid/list switch or sort
                            // change rebuilds it from the current files.
                            adapter = FileAdapter(
                                this@DetailActivity,
                                files!!,
                                contentType,
                                FileItemListener(this@DetailActivity)
                            )
                            findViewByIdCached(R.id.recyclerView)?.run {
                                (this as RecyclerView).adapter = this@DetailActivity.adapter
                            }
                        } else {
                            updateListVisibility(isVisible = false)
                        }
                    } else {
                        updateListVisibility(isVisible = false)
                    }
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both close search mode: the normal app bar comes back, the filter is cleared and the
            // search text is emptied.
            R.id.ivBack, R.id.iv_search_cancel -> {
                findViewByIdCached(R.id.rl_appbar)?.visibility = View.VISIBLE
                findViewByIdCached(R.id.rl_search_appbar)?.visibility = View.GONE
                adapter?.apply {
                    filter.filter("")
                }
                (findViewByIdCached(R.id.et_search) as? EditText)?.setText("")
            }
            R.id.iv_grid_view -> {
                // Saving the mode, then redoing the toolbar swaps the icons, and reloading builds
                // the matching layout manager.
                AppPreferences.editor?.putBoolean("videodetailviewtype", true)
                AppPreferences.editor?.apply();
                setupToolbarControls()
                loadFileList()
            }
            R.id.iv_list_view -> {
                AppPreferences.editor?.putBoolean("videodetailviewtype", false)
                AppPreferences.editor?.apply();
                setupToolbarControls()
                loadFileList()
            }
            R.id.iv_sort -> {
                val prefs = AppPreferences.sharedPreferences
                // The stored order, 0 when unset, is passed to the dialog; picking a new one saves
                // it and reloads the list.
                val order = prefs?.getInt("videodetailsort", 0) ?: 0
                ResumeDialogs.showSortDialog(this, order, object : SortChangeListener {
                    override fun onSortChanged(order: Int) {
                        AppPreferences.editor?.putInt("videodetailsort", order)
                        AppPreferences.editor?.apply();
                        loadFileList()
                    }
                })
            }
            R.id.iv_search -> {
                // Only swaps the app bars; filtering happens through the watcher added in
                // setupToolbarControls.
                findViewByIdCached(R.id.rl_appbar)?.visibility = View.GONE
                findViewByIdCached(R.id.rl_search_appbar)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_detail)

        findViewByIdCached(R.id.iv_list_view)?.setOnClickListener(this)
        findViewByIdCached(R.id.iv_grid_view)?.setOnClickListener(this)
        findViewByIdCached(R.id.ivBack)?.setOnClickListener(this)
        findViewByIdCached(R.id.iv_search_cancel)?.setOnClickListener(this)
        findViewByIdCached(R.id.iv_search)?.setOnClickListener(this)
        findViewByIdCached(R.id.iv_sort)?.setOnClickListener(this)
        (findViewByIdCached(R.id.ivBack) as? View)?.setOnClickListener(
            ActionClickListener(this@DetailActivity, 20)
        )

        intent.apply {
            // Missing extras fall back to video type and an empty folder name and path.
            contentType = getStringExtra("type") ?: "type_video"
            folderName = getStringExtra("folder_name") ?: ""
            folderPath = getStringExtra("folder_path") ?: ""
            // For example "/storage/Movies" becomes "/storage/Movies/".
            folderPath = "$folderPath/"
        }
        findViewByIdCached(R.id.tv_title)?.run { (this as? TextView)?.text = folderName }

        // ── Show search & sort by default ────────────────────
        setupToolbarControls()
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than onCreate refreshes the list each time the screen returns
        // to the foreground.
        loadFileList()
        loadBannerAd(findViewByIdCached(R.id.rl_ads) as RelativeLayout?)
    }
}
