/*
 * Drives the home screen by wiring horizontal lists and a pager, subscribing observer objects to
 * the view model's LiveData, and starting loads in the view model's coroutine scope. Adapter,
 * pager and category callbacks return to this fragment, which either relaunches a load or tells
 * adapters to redraw. Loaded data reaches the screen through the observers, not from the launch
 * calls themselves. The lateinit helpers must be assigned before the callbacks that use them fire.
 * Pending-refresh flags in AppConstants are consumed on resume.
 */
package app.category

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapters.CategoryAdapter2
import app.adapters.StreamAdapter
import app.adapters.StreamPagerAdapter
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.dialogs.MediaUtils
import app.dialogs.StreamUrls
import app.stream.menu.DialogManager
import app.stream.menu.StreamOptionsMenu
import app.callbacks.DropListener
import callbacks.StreamTypeData
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R
import app.prefs.AppPreferences
import app.data.ParentalControlDataBase
import app.data.StreamDataBase
import kotlinx.coroutines.launch
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import transformers.HomePageTransformer

class HomeFragment : BaseFragment(), StreamAdapter.StreamClickListener, StreamPagerAdapter.PagerListener, CategoryAdapter2.CategoryActionListener {

    companion object {
        var instance: HomeFragment? = null
    }

    /**
     * Read by setupViewPager when it builds the pager adapter; reading it before assignment
     * throws.
     */
    lateinit var streamDataBase : StreamDataBase
    lateinit var popUpHelper: StreamOptionsMenu
    /**
     * Consulted on every stream click to decide whether a parental password dialog is shown.
     */
    lateinit var parentalControlDataBase: ParentalControlDataBase
    /**
     * Used by onStreamOptions, so it must be set before the options menu can open.
     */
    lateinit var dialogManager: DialogManager
    private val viewModel: StreamCatViewModel by viewModels()
    @JvmField var recentMovies: ArrayList<StreamDataModel>? = null
    @JvmField var recentSeries: ArrayList<StreamDataModel>? = null
    @JvmField var favouriteMovies: ArrayList<StreamDataModel>? = null
    @JvmField var recentWatchMovies: ArrayList<StreamDataModel>? = null
    @JvmField var movieAdapter: StreamAdapter? = null
    @JvmField var seriesAdapter: StreamAdapter? = null
    @JvmField var searchMovieAdapter: StreamAdapter? = null
    @JvmField var searchSeriesAdapter: StreamAdapter? = null
    @JvmField var allStreams: ArrayList<StreamDataModel>? = null
    private var pagerAdapter: StreamPagerAdapter? = null
    @JvmField var liveAdapter: CategoryAdapter2? = null
    @JvmField var categories: ArrayList<CategoryModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same DashboardScrollObserver class serves as the scroll listener here and as an
        // observer of the dashboard LiveData below.
        val outerNestedScrollView= requireView().findViewById<NestedScrollView>(R.id.outer_nested_view)
        outerNestedScrollView?.setOnScrollChangeListener(DashboardScrollObserver(this))

        MediaUtils.showSorryPlaceholder(
            context,
            requireView().findViewById<ImageView>(R.id.gifImage)
        )

        // Each list scrolls horizontally. The null-safe calls mean a layout without one of these
        // lists does not crash.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentMovie)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentSeries)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMoviefav)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentWatchMovie)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentWatchSeries)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)


        // Observers are bound to viewLifecycleOwner, so they stop receiving updates when the view
        // is destroyed, even if the fragment lives on. The update streams reuse the same observer
        // classes with a different integer argument.
        viewModel.playlistMovies.observe(viewLifecycleOwner, PlaylistObserver(this, 0))
        viewModel.movies.observe(viewLifecycleOwner, MovieObserver(this, 0))
        viewModel.series.observe(viewLifecycleOwner, SeriesObserver(this, 0))
        viewModel.dashboard.observe(viewLifecycleOwner, DashboardScrollObserver(this))

        viewModel.playlistSeries.observe(viewLifecycleOwner, PlaylistObserver(this, 1))
        viewModel.moviesUpdate.observe(viewLifecycleOwner, MovieObserver(this, 1))
        viewModel.seriesUpdate.observe(viewLifecycleOwner, SeriesObserver(this, 1))

        // These loads run in viewModelScope, so they outlive view recreation. Their results reach
        // the screen only through the observers registered above.
        viewModel.viewModelScope.launch { viewModel.loadStreams() }
        viewModel.viewModelScope.launch { viewModel.loadRecentWatch() }
        viewModel.viewModelScope.launch { viewModel.loadCategories() }
        refreshMovies()
        refreshSeries()

        // Guest users never trigger loadMovieList here, and refreshSeries applies the same guest
        // check.
        if (!AppUtils.isGuestUser()) {
            viewModel.viewModelScope.launch { viewModel.loadMovieList() }
        }

    }

    /**
     * Builds the pager adapter only while the fragment is attached to an activity, then binds the
     * indicator to the same ViewPager. The page transformer is set even when no adapter was
     * created. Any exception is printed and swallowed, including requireView failing after the
     * view is gone.
     */
    fun setupViewPager(list: ArrayList<StreamDataModel>) {
        try {
            val transformer = HomePageTransformer()
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                pagerAdapter = StreamPagerAdapter(fragmentActivity, list, streamDataBase, this)
                view?.findViewById<ViewPager>(R.id.viewPager)?.adapter = pagerAdapter
                view?.findViewById<ScrollingPagerIndicator>(R.id.indicator)
                    ?.attachToPager(requireView().findViewById<ViewPager>(R.id.viewPager))
            }
            view?.findViewById<ViewPager>(R.id.viewPager)?.setPageTransformer(true, transformer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any type other than "series" redraws the movie adapter; callers turn a null type into
     * "movie". The live category adapter is redrawn in every case.
     */
    fun refreshAdapters(type: String) {
        liveAdapter?.notifyDataSetChanged()
        if (type == "series") {
            seriesAdapter?.notifyDataSetChanged()
        } else {
            movieAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The isRefresh flag is ignored, so every empty-state change reloads the movie list.
     */
    override fun onEmptyStateChanged(isRefresh: Boolean) {
        reloadMovies()
    }
    override fun reloadMovies() {
        viewModel.viewModelScope.launch { viewModel.loadMovieList() }
    }

    /**
     * The series load is skipped when the hideRecentWatchSeries preference is true or the user is
     * a guest. A null prefs object counts as not hidden.
     */
    fun refreshSeries() {
        if (AppPreferences.prefs?.getBoolean(
                "hideRecentWatchSeries",
                false
            ) != true
            && !AppUtils.isGuestUser()
        ) {
            viewModel.viewModelScope.launch { viewModel.loadSeries() }
        }
    }
    override fun onCategoryOpen(category: CategoryModel) {
        viewModel.openCategory(context, category)
    }

    /**
     * Series types refresh the series list, and every type, null included, also refreshes movies.
     */
    override fun onListChanged(type: String?) {
        if (type == "series" || type == "recent_watch_series") refreshSeries()
        else refreshMovies()
        refreshMovies()
    }

    /**
     * The favourite update is launched asynchronously, and refreshAdapters runs immediately
     * without waiting for it. A null stream type is treated as movie.
     */
    override fun onFavouriteAdded(stream: StreamDataModel) {
        viewModel.viewModelScope.launch { viewModel.updateFavourite(stream, "favourite") }
        refreshAdapters(stream.streamType ?: "movie")
    }

    /**
     * Every page change redraws all three adapters, but only a position other than 0 reloads the
     * movie list. For example, moving to page 2 reloads it, while returning to page 0 does not.
     */
    override fun onPageChanged(position: Int) {
        movieAdapter?.notifyDataSetChanged()
        seriesAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()

        if (position != 0) reloadMovies()
    }
    override fun onResume() {
        super.onResume()
        // Each flag is cleared before its refresh, so a later resume does not repeat the load
        // unless the flag is set again.
        if (AppConstants.refreshMoviesPending) {
            AppConstants.refreshMoviesPending = false
            refreshMovies()
        }
        if (AppConstants.refreshSeriesPending) {
            AppConstants.refreshSeriesPending = false
            refreshSeries()
        }
    }
    override fun onMovieFavouriteToggle(stream: StreamDataModel) {
        viewModel.viewModelScope.launch { viewModel.toggleMovieFavourite(stream) }
        refreshAdapters(stream.streamType ?: "movie")
    }

    override fun onCategoryDelete(category: CategoryModel) {
        viewModel.deleteCategory(context, category)
    }

    private fun refreshMovies() {
        viewModel.viewModelScope.launch { viewModel.loadMovies() }
    }

    override fun onStreamOptions(stream: StreamDataModel) {

        // Shows nothing when the fragment is detached. The options dialog's refresh callback
        // reloads the movie list.
        val context = context ?: return
        dialogManager.showOptions(
            context,
            stream,
            object : StreamTypeData {
                override fun onRefresh() = reloadMovies()
            },
            null
        )
    }

    override fun onStreamClick(stream: StreamDataModel?) {
        // A stream whose type and category are locked needs the parental password. If the stored
        // password comes back empty, the stream opens directly. Cancelling the dialog does
        // nothing.
        if (parentalControlDataBase.isLocked(
                stream!!.streamType,
                stream.categoryId,
                false
            )
        ) {
            val password = parentalControlDataBase.getPassword("")
            if (password.isNotEmpty()) {
                Dialogs.showParentalPasswordDialog(
                    context,
                    parentalControlDataBase,
                    password,
                    object : DropListener {
                        override fun onConfirm() {
                            openStream(stream)
                        }

                        override fun onCancel() {
                        }
                    })
            } else openStream(stream)
        } else openStream(stream)
    }
    /**
     * Movies open through StreamUrls.openDetail, and series start SeriesDetailActivity with the
     * stream as an extra. Any other type, or a missing context, does nothing.
     */
    private fun openStream(stream: StreamDataModel) {
        context?.let { context ->
            if (stream.streamType == "movie") {
                StreamUrls.openDetail(
                    context,
                    streamModel = stream,
                    categoryId = stream.categoryId,
                    type = "movie"
                )
            } else if (stream.streamType == "series") {
                val intent = Intent(context, SeriesDetailActivity::class.java)
                intent.action = "backdrop"
                intent.putExtra("type", "series")
                intent.putExtra("model", stream)
                context.startActivity(intent)
            }
        }
    }
}
