/*
 * Shows media folders in a list or grid, for video or for audio depending on the "type" argument.
 * Each resume calls loadFolders, which runs FolderLoadCallable on an io thread. The Boolean it
 * emits then switches the progress, list and no-data views on the main thread. loadMediaFiles
 * gathers file paths and groups them by parent directory into folderList. Video paths come from
 * VideoLoader; audio paths come from a MediaStore query that also fills AudioFileStore. After a
 * successful load, folderList is handed to the adapter, and all view lookups go through
 * findCachedView, whose cache lasts only as long as the fragment's view hierarchy.
 */
package app.folders

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.FolderSearchState
import app.dialogs.MediaUtils
import app.media.VideoLoader
import app.prefs.AppPreferences
import app.recycler.RecyclerViewHelper
import app.store.AudioFileStore
import app.ui.ActionClickListener
import app.ui.ActionDispatcher
import app.ui.ListLayoutUtil
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.models.FolderModel
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

class FolderListFragment : Fragment() {

    /**
     * Filled by loadMediaFiles with one entry per distinct parent directory, in the order each
     * directory is first met.
     */
    var folderList: ArrayList<FolderModel>? = null
    /**
     * Null until the first successful load, so search filtering in hideSearchBar and
     * FolderSearchWatcher does nothing before then.
     */
    var adapter: FolderSearchState? = null
    /**
     * "type_video" selects video; loadMediaFiles and the title treat any other value as audio.
     */
    var mediaType: String = "type_video"
    /**
     * Maps view ids to views of the current hierarchy; cleared in onDestroyView so lookups never
     * return views from a destroyed hierarchy.
     */
    val viewCache = mutableMapOf<Int, View>()

    fun loadFolders() {
        // The callable runs on an io thread and results arrive on the main thread, so the observer
        // below may touch views directly.
        ObservableFromCallable(FolderLoadCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                // Runs on the thread that calls loadFolders, before the background work starts,
                // and leaves only the progress view visible.
                override fun onSubscribe(d: Disposable) {
                    findCachedView(R.id.ll_progress)?.setVisibility(View.VISIBLE)
                    findCachedView(R.id.recyclerView)?.setVisibility(View.GONE)
                    findCachedView(R.id.ll_no_data_found)?.setVisibility(View.GONE)
                }

                override fun onNext(t: Any) {
                    // The emitted value is treated as a Boolean success flag.
                    val success = t as Boolean
                    if (success) {
                        findCachedView(R.id.recyclerView)?.setVisibility(View.VISIBLE)
                        findCachedView(R.id.ll_no_data_found)?.setVisibility(View.GONE)
                    } else {
                        findCachedView(R.id.ll_no_data_found)?.setVisibility(View.VISIBLE)
                        MediaUtils.showSorryPlaceholder(context, findCachedView(R.id.gifImage) as ImageView?)
                        findCachedView(R.id.recyclerView)?.setVisibility(View.GONE)
                    }

                    if (success) {
                        // The layout manager and adapter are rebuilt on every successful load; a
                        // folderviewtype of 0, or no stored value, selects a single-column list,
                        // and any other value a grid.
                        context?.let { ctx ->
                            if ((AppPreferences.preferences?.getInt("folderviewtype", 0) ?: 0) == 0) {
                                (findCachedView(R.id.recyclerView) as RecyclerView?)?.let {
                                    ListLayoutUtil.applyLinearLayout(1, false, it)
                                }
                            } else {
                                val rv = findCachedView(R.id.recyclerView) as RecyclerView?
                                val widthDp = ctx.getResources().getDisplayMetrics()
                                // One grid column per 180dp of screen width, plus one
                                val columnCount = (widthDp.widthPixels / widthDp.density / 180).toInt()
                                // For example, 1080 px at density 3 is 360 dp, and 360 / 180 = 2,
                                // so the grid gets 3 columns; the Int conversion drops any
                                // fraction.
                                rv?.setLayoutManager(GridLayoutManager(ctx, columnCount + 1))
                            }
                            val rv2 = findCachedView(R.id.recyclerView) as RecyclerView?
                            if (rv2 != null) {
                                RecyclerViewHelper.configure(rv2, 1)
                            }
                            // The adapter gets folderList as filled by the latest load, together
                            // with mediaType.
                            adapter = FolderSearchState(ctx, folderList, mediaType)
                            (findCachedView(R.id.recyclerView) as RecyclerView?)?.setAdapter(adapter)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged; no view is switched here.
                    e.printStackTrace()
                }

                override fun onComplete() {
                    // The toast appears only when the swipe indicator was spinning during the
                    // load, and the indicator is stopped first.
                    val swipeRefresh = findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?
                    if (swipeRefresh != null && swipeRefresh.isRefreshing) {
                        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.setRefreshing(
                            false
                        )
                        Toast.makeText(
                            context,
                            getString(R.string.refreshed_video_sucessfully),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // The progress view is hidden only here, on completion.
                    findCachedView(R.id.ll_progress)?.setVisibility(View.GONE)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the arguments so a recreated fragment keeps its type;
        // either source falls back to "type_video" when the key is absent.
        mediaType = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "type_video"
        } else {
            getArguments()?.getString("type") ?: "type_video"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_folders, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Folders are reloaded on every resume, so returning to the screen rescans the media.
        loadFolders()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", mediaType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.tv_title) as TextView?)?.setText(
            getString(if (mediaType == "type_video") R.string.videos else R.string.audio)
        )
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.setOnRefreshListener(
            ActionDispatcher(
                this,
                12
            )
        )
        // Sets which of the list and grid icons is visible before their click listeners are
        // attached.
        updateViewToggle()
        (findCachedView(R.id.iv_list_view) as ImageView).setOnClickListener(
            FolderClickListener(
                this,
                0
            )
        )
        (findCachedView(R.id.iv_grid_view) as ImageView).setOnClickListener(
            FolderOptionClickListener(
                this,
                0
            )
        )
        (findCachedView(R.id.iv_search_cancel) as ImageView).setOnClickListener(
            FolderNavClickListener(
                this,
                0
            )
        )
        (findCachedView(R.id.ivBack) as ImageView).setOnClickListener(
            ActionClickListener(
                this,
                22
            )
        )
        (findCachedView(R.id.iv_search) as ImageView).setOnClickListener(
            FolderClickListener(
                this,
                1
            )
        )
        (findCachedView(R.id.iv_sort) as ImageView).setOnClickListener(
            FolderOptionClickListener(
                this,
                1
            )
        )
        findCachedView(R.id.ivBack)?.setOnClickListener(FolderNavClickListener(this, 1))
        (findCachedView(R.id.et_search) as EditText?)?.addTextChangedListener(FolderSearchWatcher(this))
    }

    /**
     * Returns the cached view for this id, or looks it up in the fragment's view and caches it.
     * Before onCreateView, or after onDestroyView, view is null and null is returned without
     * caching, so a later call retries the lookup.
     */
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // Only views that were actually found get cached
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    /**
     * Collects media paths for mediaType and groups them into folderList. Returns false when the
     * fragment is detached, there is no activity, no file is found or counting fails; returns true
     * when at least one folder was built.
     */
    fun loadMediaFiles(): Boolean {
        if (!isAdded()) {
            return false
        }

        val context = getActivity() ?: return false

        val fileList = if (mediaType == "type_video") {
            VideoLoader.loadVideoPaths(context)
        } else {
            val tempList = ArrayList<FileModel>()
            val tempPaths = ArrayList<String>()
            // Only rows flagged as music are queried; column indexes 0 to 4 below follow this
            // projection order: DATA, DISPLAY_NAME, DURATION, _ID, ALBUM_ID.
            val cursor: Cursor? = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ALBUM_ID
                ),
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                null
            )

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Skips rows whose file is empty or missing, since File.length returns 0 for a
                    // file that does not exist.
                    if ((java.io.File(cursor.getString(0))).length() > 0) {
                        val fileModel = FileModel()
                        fileModel.parentPath = cursor.getString(0)
                        fileModel.file = java.io.File(cursor.getString(0))
                        fileModel.path = cursor.getString(1) ?: ""
                        fileModel.extension = cursor.getString(2) ?: ""
                        fileModel.setFolderName(cursor.getString(3))
                        fileModel.duration = "type_audio"
                        tempList.add(fileModel)
                        tempPaths.add(cursor.getString(0))
                    }
                }
                cursor.close()
            }

            // AudioFileStore is created on first use and its list is replaced on each audio load,
            // so it holds the files of the most recent scan.
            if (AudioFileStore.instance == null) {
                AudioFileStore.instance = AudioFileStore()
            }
            val audioInstance = AudioFileStore.instance
            if (audioInstance != null) {
                audioInstance.files = tempList
            }

            // Only the paths of the kept files go on to the folder grouping below.
            tempPaths
        }

        // An empty result returns before folderList is reset, so folders from an earlier load stay
        // in place.
        if (fileList == null || fileList.size <= 0) {
            return false
        }

        // addedPaths lets each directory produce exactly one FolderModel.
        val addedPaths = HashSet<String>()
        folderList = ArrayList<FolderModel>()

        for (i in 0 until fileList.size) {
            val filePath = fileList.get(i)
            // For "/storage/Movies/Trip/a.mp4", folderPath becomes "/storage/Movies/Trip" and the
            // name becomes "Trip", the segment between the last two slashes.
            val lastSlashIndex = filePath.lastIndexOf("/")
            val secondLastSlashIndex = filePath.lastIndexOf("/", lastSlashIndex - 1)
            val folderPath = filePath.substring(0, lastSlashIndex)

            val substring = filePath.substring(secondLastSlashIndex + 1, lastSlashIndex)

            if (!addedPaths.contains(folderPath)) {
                addedPaths.add(folderPath)

                val folderModel = FolderModel()
                folderModel.path = folderPath
                folderModel.name = substring

                try {
                    // Count the files that sit directly in this folder
                    var count = 0
                    // The whole path list is rescanned for each new folder and each file's
                    // directory is compared exactly, so files in subfolders are not counted. The
                    // work grows with files times folders.
                    for (j in 0 until fileList.size) {
                        val parentPath = fileList.get(j)
                        val secondLastSlash = parentPath.lastIndexOf("/")
                        val finalPath = parentPath.substring(0, secondLastSlash)
                        if (finalPath == folderPath) {
                            count++
                        }
                    }

                    folderModel.videoCount = count
                    folderModel.lastModifiedText = mediaType

                    folderList?.add(folderModel)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    // A failure returns false, but folderList keeps the folders added up to that
                    // point.
                    return false
                }
            }
        }

        return folderList != null && folderList!!.isNotEmpty()
    }

    fun hideSearchBar() {
        (findCachedView(R.id.rl_appbar) as RelativeLayout?)?.setVisibility(View.VISIBLE)
        (findCachedView(R.id.rl_search_appbar) as RelativeLayout?)?.setVisibility(View.GONE)
        // Passing an empty query resets the adapter's filter before the search text is cleared;
        // clearing the text also triggers FolderSearchWatcher, which filters again with the new
        // text.
        val folderSearchState = adapter
        if (folderSearchState != null) {
            folderSearchState.filter(
                "",
                findCachedView(R.id.ll_no_data_found) as LinearLayout
            )
        }
        (findCachedView(R.id.et_search) as EditText?)?.setText("")
    }

    fun updateViewToggle() {
        (findCachedView(R.id.ll_toolbar_option) as LinearLayout?)?.setVisibility(View.VISIBLE)
        // In list mode (0) the grid icon is shown and the list icon hidden, and the reverse in
        // grid mode, so only the icon for the mode not in use appears.
        if ((AppPreferences.preferences?.getInt("folderviewtype", 0) ?: 0) == 0) {
            (findCachedView(R.id.iv_grid_view) as ImageView?)?.setVisibility(
                View.VISIBLE
            )
            (findCachedView(R.id.iv_list_view) as ImageView?)?.setVisibility(View.GONE)
        } else {
            (findCachedView(R.id.iv_grid_view) as ImageView?)?.setVisibility(
                View.GONE
            )
            (findCachedView(R.id.iv_list_view) as ImageView?)?.setVisibility(View.VISIBLE)
        }
    }

    companion object {
        /**
         * Holds the fragment most recently built by newInstance and is replaced on each call.
         */
        @JvmField var instance: FolderListFragment? = null

        fun newInstance(mediaType: String): FolderListFragment {
            instance = FolderListFragment()
            val args = Bundle()
            // An empty mediaType stores no "type" argument, so onCreate falls back to
            // "type_video".
            if (mediaType.length != 0) {
                args.putString("type", mediaType)
            }

            if (instance != null) {
                instance!!.setArguments(args)
            }
            return instance as FolderListFragment
        }
    }
}
