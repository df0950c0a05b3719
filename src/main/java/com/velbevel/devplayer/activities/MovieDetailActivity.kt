/*
 * Shows the detail screen for one stream and offers play, trailer, playlist, favourite and
 * download actions for it. onCreate reads the model, type and category from the launching intent,
 * registers the view model observers, and calls setupViews. setupViews fills the title, lists
 * related streams from the local database without the current one, builds the backdrop slider, and
 * starts the view model loads. A download goes from the confirm dialog through
 * requestDownloadPermission to startDownload, and request code 101 links the permission request to
 * its result callback. The three lateinit helpers must be assigned before setupViews or a tapped
 * action reads them.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.hydrapro.R
import com.flaviofaria.kenburnsview.KenBurnsView
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import app.dialogs.ThemeUtils
import app.ui.ActionDispatcher
import app.ui.CallbackDispatcher2
import app.ui.DialogDismissClickListener
import app.ui.FullScreenActivity
import app.ui.ListLayoutUtil
import app.ui.MovieDetailBaseActivity
import app.ui.MovieDetailDismissListener
import app.ui.MovieDetailDismissOnClickListener
import app.ui.ToastUtil
import app.ui.TrackSelectionClickListener
import app.ui.click.ViewUtils
import app.adapters.ImageSliderAdapter
import app.adapters.StreamAdapter
import app.stream.menu.DialogManager
import app.stream.menu.StreamOptionsMenu
import app.prefs.AppPreferences
import app.data.StreamDataBase
import app.transformers.SliderPageTransformer
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import java.io.File

/**
 * Covers the deprecated platform calls used below, such as getParcelable(String), the
 * FLAG_FULLSCREEN window flag, getExternalStorageDirectory, onActivityResult and onBackPressed.
 */
@Suppress("DEPRECATION")
class MovieDetailActivity : MovieDetailBaseActivity(), View.OnClickListener {

    /**
     * setupViews reads it for the related list, and onCreate calls setupViews, so it must be
     * assigned before then or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var streamDataBase: StreamDataBase

    /**
     * Handed to StreamAdapter for the related rows, so it is only read when the related list is
     * non-empty.
     */
    lateinit var popUpHelper: StreamOptionsMenu

    /**
     * Only read when the add-to-playlist row is tapped.
     */
    lateinit var dialogManager: DialogManager

    /**
     * Scoped to this activity through viewModels(), so the same instance outlives configuration
     * changes.
     */
    val viewModel: MovieSeriesViewModel by viewModels()
    /**
     * Resolved once in onCreate, then reused for the related query, the related adapter and
     * playback.
     */
    var categoryId: String? = null
    /**
     * Null when the intent has no "model" extra; startDownload and the related-list filter in
     * setupViews dereference it with !! and throw in that case.
     */
    var movie: StreamDataModel? = null
    /**
     * Defaults to "movie"; the value "playlist" makes onCreate take the category from
     * playlistCategoryId.
     */
    var type: String = ""
    /**
     * Holds the database rows from setupViews with the shown movie removed; it is replaced on
     * every setupViews run.
     */
    var relatedMovies: ArrayList<StreamDataModel>? = null

    /**
     * Set by startDownload to the app folder's Downloads subfolder whenever that folder is
     * reached.
     */
    var downloadFile: File? = null
    /**
     * Stays "" until startDownload runs; the last directory that exists or was created wins.
     */
    var downloadPath: String = ""

    /**
     * This list object is passed to ImageSliderAdapter, so its contents are changed in place and
     * never replaced.
     */
    val imageUrls: ArrayList<String> = arrayListOf()

    /** The names CallbackDispatcher2 (4) gives the movie shown, its slide images and [setupPager]. */
    val streamData: StreamDataModel? get() = movie

    /**
     * Alias of imageUrls; assigning clears and refills the same list, so assigning imageUrls to
     * itself leaves it empty.
     */
    var genres: ArrayList<String>
        get() = imageUrls
        set(value) {
            imageUrls.clear()
            imageUrls.addAll(value)
        }

    /**
     * Rebuilds the slider from the current imageUrls; call it after genres is assigned.
     */
    fun onGenresLoaded() = setupPager()

    /** The Java listeners' names: a related movie shown in place, the slider's next page, the download's yes. */
    fun refreshDetails() = setupViews()

    fun showNextPage(position: Int) = onPageSelected(position)

    fun onDialogConfirmed() = requestDownloadPermission()

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before any content is added, so it comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The window flags above are set before super.onCreate, and the theme below is applied
        // before the layout is inflated.
        super.onCreate(savedInstanceState)

        ThemeUtils.applyTheme(this)
        setupWindowFlags()
        setContentView(R.layout.activity_movie_new_detail)
        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = ThemeUtils.getBackground(this)
        Handler(Looper.getMainLooper())

        val intent = intent
        val action = intent.action
        type = intent.extras?.getString("type") ?: "movie"

        movie = intent.extras?.getParcelable<StreamDataModel>("model")

        // Example: extra "-3" keeps "-3"; no extra gives "-1", so with type "playlist" the
        // category becomes movie.playlistCategoryId, otherwise movie.categoryId.
        val category_id = intent.getStringExtra("category_id") ?: "-1"

        // "-3" keeps the passed category; otherwise the movie's own (or playlist) category is used
        categoryId = when {
            category_id == "-3" -> category_id
            type == "playlist" -> movie?.playlistCategoryId
            else -> movie?.categoryId
        }

        // Both observers are tied to this activity's lifecycle and are registered before
        // setupViews starts the view model loads.
        viewModel.streamData.observe(this, CallbackDispatcher2(this, 4))
        viewModel.error.observe(this, ActionDispatcher(this, 4))


        setupViews()

        // The detail panel starts hidden, matching isDetailShown = false.
        findViewById<RelativeLayout>(R.id.ll_detail)?.let { ViewUtils.hide(it, false) }
        findViewById<View>(R.id.rl_movie_name)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_info)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_add_playlist)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_play)?.setOnClickListener(this)
        findViewById<View>(R.id.rl_videolayout)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_download)?.setOnClickListener(this)
        findViewById<KenBurnsView>(R.id.ivBackdrop)?.setOnClickListener(this)
        findViewById<View>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<View>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_heart_favourite)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = ThemeUtils.getBackground(this)

        // The add-to-playlist row is hidden unless AppConstants.isNeedToAddRemoveLayer is set.
        if (!AppConstants.isNeedToAddRemoveLayer) {
            findViewById<View>(R.id.ll_add_playlist)?.let { ViewUtils.hide(it, false) }
        }


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so ll_play takes focus again over the focus requests made in
        // setupViews.
        findViewById<View>(R.id.ll_play)?.apply {
            isFocusable = true
            requestFocus()
            requestFocusFromTouch()
        }
        FullScreenActivity.loadAds(this, findViewById(R.id.rl_ads), null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the orientation from resources, which already holds the new configuration after
        // super runs.
        AppUtils.onOrientationChanged(this.resources.configuration.orientation, this)
    }

    /**
     * Moves the slider one page ahead and only logs on the last page. Example: 3 images, position
     * 0 goes to 1, and position 2 logs. With just the backdrop in the list, position 0 is already
     * the last page.
     */
    fun onPageSelected(position: Int) {
        try {

            if (imageUrls.isNotEmpty()) {

                if (position == imageUrls.size - 1) {
                    Log.i("MovieDetailActivity", "$position")
                } else {
                    val newPosition = position + 1
                    if (newPosition < imageUrls.size) {
                        findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(newPosition, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a new ImageSliderAdapter on every call from imageUrls and the movie's backdrop, then
     * reattaches the scrolling indicator to the pager.
     */
    fun setupPager() {
        try {
            val viewPager = findViewById<ViewPager>(R.id.viewPager)

            if (viewPager != null) {
                val pageTransformer = SliderPageTransformer()


                viewPager.adapter = ImageSliderAdapter(
                    this, imageUrls, movie?.backdropUrl
                )
                // The first argument, true, asks ViewPager for reverse drawing order while the
                // transformer runs.
                viewPager.setPageTransformer(true, pageTransformer)

                val scrollingPagerIndicator =
                    findViewById<ScrollingPagerIndicator>(R.id.indicator)
                scrollingPagerIndicator?.attachToPager(viewPager, ViewPagerAttacher())

                viewPager.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any result with request code 101 reruns the permission check; resultCode and data are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            requestDownloadPermission()
        }
    }

    /**
     * On API 23 and up both storage permissions must already be granted before the download
     * starts; below 23 it starts at once.
     */
    fun requestDownloadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                startDownload()
            } else {
                // Request code 101 is the one onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    101
                )
            }
        } else {
            startDownload()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            // Only the first entry, the write permission, decides whether the download starts.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A false rationale after a denial leads to a dialog with a Grant button; when
                    // the rationale should still be shown, nothing happens.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        val alertDialog = AlertDialog.Builder(this)
                            .setCancelable(true)
                            .setTitle("Download")
                            .setMessage("Do you want to download " + (movie?.name ?: "") + "  movie")
                            .setNegativeButton(
                                "cancel",
                                MovieDetailDismissOnClickListener.listener
                            )
                            .setPositiveButton("Grant", TrackSelectionClickListener(this, 1))
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Picks a target folder, then queues the stream URL with DownloadManager. The public Downloads
     * path is taken first if it exists, and the app folder or its Downloads subfolder then
     * overwrite it. Example: if both app folders exist, the file goes into the Downloads
     * subfolder.
     */
    fun startDownload() {
        val tempPath =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)
        if (tempPath.exists())
            downloadPath = tempPath.absolutePath

        val myDir = File(Environment.getExternalStorageDirectory(), "Hydra Pro")
        if (!myDir.exists()) {
            // If mkdirs fails, downloadPath keeps the public Downloads path, or "" if that path
            // did not exist either.
            if (myDir.mkdirs()) {
                downloadPath = myDir.absolutePath
                downloadFile = File(
                    Environment.getExternalStorageDirectory().toString() + "/Hydra Pro",
                    "Downloads"
                )
                if (!downloadFile!!.exists()) {
                    if (downloadFile!!.mkdirs())
                        downloadPath = downloadFile!!.absolutePath

                } else
                    downloadPath = downloadFile!!.absolutePath

            }
        } else {
            downloadPath = myDir.absolutePath
            downloadFile = File(
                Environment.getExternalStorageDirectory().toString() + "/Hydra Pro",
                "Downloads"
            )
            if (!downloadFile!!.exists()) {
                if (downloadFile!!.mkdirs())
                    downloadPath = downloadFile!!.absolutePath

            } else
                downloadPath = downloadFile!!.absolutePath

        }

        // Computed outside the try block, so an exception thrown here is not turned into the
        // toast.
        val url_download = StreamUrls.getStreamUrl(movie)

        // Any exception thrown inside, including the !! on a null movie, ends in the error toast
        // and nothing is queued.
        try {

            val downloadManager: DownloadManager =
                this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val downloadUri = Uri.parse(url_download)
            val request = DownloadManager.Request(downloadUri)
            // The notification stays visible until the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // downloadPath is a full path, not one of the standard public directory names.
            request.setDestinationUri(
                Uri.fromFile(File(downloadPath, (movie!!.name ?: "") + "." + movie!!.containerExtension))
            )
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            Toast.makeText(
                this, "Error : Sorry we can't Download this video", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Runs from onCreate and again through refreshDetails, so it rebuilds every section from the
     * current movie, categoryId and type.
     */
    fun setupViews() {
        findViewById<ImageView>(R.id.iv_play)?.apply {
            isFocusable = true
            // Focus moves to iv_play here and then to ivBack, so the later request wins until
            // onResume moves it to ll_play.
            requestFocus()
            requestFocusFromTouch()
        }

        findViewById<TextView>(R.id.tv_movie_name)?.text = movie?.name ?: ""
        viewModel.loadMovieInfo(movie)

        // Shows the progress view and hides the inner detail block; setupViews itself never
        // reverses either one.
        findViewById<View>(R.id.progress)?.let { ViewUtils.show(it, false) }
        findViewById<View>(R.id.ll_inner_detail)?.let { ViewUtils.hide(it, false) }


        findViewById<ImageView>(R.id.ivBack)?.apply {
            isFocusable = true
            requestFocus()
            requestFocusFromTouch()
        }

        findViewById<View>(R.id.progress_relatedVideos)?.let { ViewUtils.show(it, false) }

        // Initialize recyclerView
        findViewById<RecyclerView>(R.id.recyclerView)?.setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(false)

        //load related Videos
        relatedMovies = streamDataBase.getStreams(categoryId, type, 15, "movie")

        if (!relatedMovies.isNullOrEmpty()) {
            // The first row with the same streamId is removed so the movie does not list itself.
            // This needs movie to be non-null whenever the list is non-empty.
            val movieToRemove = relatedMovies?.firstOrNull { it.streamId == movie!!.streamId }
            if (movieToRemove != null) {
                relatedMovies?.remove(movieToRemove)
            }
        }


        if (!relatedMovies.isNullOrEmpty()) {
            findViewById<View>(R.id.progress_relatedVideos)?.let { ViewUtils.hide(it, false) }

            // Initialize recyclerView
            findViewById<View>(R.id.recyclerView)?.let { ViewUtils.show(it, false) }
            findViewById<View>(R.id.tv_no_related_movies_found)?.let { ViewUtils.hide(it, false) }
            findViewById<RecyclerView>(R.id.recyclerView)?.let { recyclerView ->
                ListLayoutUtil.applyLinearLayout(
                    0, false,
                    recyclerView
                )
            }

            findViewById<View>(R.id.tv_related_movies)?.let { ViewUtils.show(it, false) }
            findViewById<View>(R.id.recyclerView)?.let { ViewUtils.show(it, false) }

            // relatedMovies is non-empty in this branch, so the empty fallback list is never used
            // here.
            val mAdapter = StreamAdapter(
                relatedMovies ?: arrayListOf(),
                this,
                type,
                categoryId,
                false,
                null,
                popUpHelper
            )
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        } else {
            // With no related rows, the whole related section is hidden and the "no related
            // movies" text is shown.
            findViewById<View>(R.id.ll_relatedVideos)?.let { ViewUtils.hide(it, false) }
            findViewById<View>(R.id.tv_related_movies)?.let { ViewUtils.hide(it, false) }
            findViewById<View>(R.id.recyclerView)?.let { ViewUtils.hide(it, false) }
            findViewById<View>(R.id.tv_no_related_movies_found)?.let { ViewUtils.show(it, false) }
            findViewById<View>(R.id.progress_relatedVideos)?.let { ViewUtils.hide(it, false) }
        }

        // Set up slide show
        imageUrls.clear()
        if (movie != null) {
            // Only the backdrop is added, and the pager is rebuilt only when a backdrop exists.
            if (!movie?.backdropUrl.isNullOrEmpty()) {
                imageUrls.add(movie!!.backdropUrl.toString())
                setupPager()
            }

            // Runs even without a backdrop, as long as movie is non-null.
            viewModel.loadRelatedDetails(movie)
        }

    }

    /**
     * Resets both flags before handing the back press to the dispatcher.
     */
    override fun onBackPressed() {
        isDetailShown = false
        isFavourite = false
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Tracks whether ll_detail is visible; onClick toggles both together.
     */
    var isDetailShown = false
    @JvmField var isFavourite = false
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()

            R.id.ll_info,
            R.id.rl_movie_name -> {
                if (!isDetailShown) {
                    isDetailShown = true
                    findViewById<RelativeLayout>(R.id.ll_detail)?.let { ViewUtils.show(it, false) }
                } else {
                    isDetailShown = false
                    findViewById<RelativeLayout>(R.id.ll_detail)?.let { ViewUtils.hide(it, false) }
                }
            }


            R.id.ll_heart_favourite -> {
                viewModel.toggleFavourite(isFavourite, movie)
            }

            R.id.ll_watch_tailler -> {
                val youtubeTrailer = movie?.youtubeTrailer
                // A null or empty trailer id shows a toast and starts no activity.
                if (!youtubeTrailer.isNullOrEmpty()) {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    intent.putExtra("youtube_trailer", youtubeTrailer)
                    startActivity(intent)
                } else {
                    ToastUtil.showToast(
                        getString(R.string.no_trailer_error),
                        3000,
                        3
                    )
                }
            }

            R.id.ll_add_playlist -> {
                movie?.let { dialogManager.showPlaylistDialog(this, it, null, null) }
            }

            R.id.ll_play,
            R.id.rl_videolayout,
            R.id.iv_play -> {

                // Playback needs a movie, a pass from AppUtils.isClickAllowed, and an "isActive"
                // preference that reads true; missing preferences count as true.
                if (movie != null && AppUtils.isClickAllowed()) {
                    movie?.let {
                        if (AppPreferences.sharedPreferences?.getBoolean(
                                "isActive",
                                true
                            ) ?: true
                        )
                            StreamUrls.playStream(this, it, categoryId, type)
                    }
                }

            }

            R.id.ll_download -> {


                // The download only starts after the user confirms this dialog; "No" only
                // dismisses it.
                val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setCancelable(true)
                    .setTitle("Download")
                    .setMessage("Do you want to download " + (movie?.name ?: "") + "  movie")
                    .setNegativeButton("No", MovieDetailDismissListener.listener)
                    .setPositiveButton("yes", DialogDismissClickListener(this, 1))
                    .show()
            }
        }
    }
}
