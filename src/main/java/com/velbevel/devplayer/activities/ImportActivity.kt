/*
 * Drives the playlist import screen. It reads saved preferences to pick the next download step,
 * starts only that step on the shared ImportViewModel, and shows progress in three status rows
 * (movies, series, live) plus a headline text. Two routes draw the same label sets. The
 * importStatus observer reacts to the view model's category steps, and showImportStatus maps a
 * string code chosen from the launching intent's action. dropOnly is set in onCreate before either
 * route runs; it shows the rows not being refreshed as completed instead of waiting.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.hydrapro.R
import app.prefs.AppPreferences
import app.ui.CallbackDispatcher2
import app.ui.ImportBaseActivity
import app.dialogs.AppUtils
import utils.AppValidator
import app.dialogs.StreamUrls
import app.dialogs.ThemeUtils

class ImportActivity : ImportBaseActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and its
     * LiveData keeps its last value for observers registered again after recreation.
     */
    private val viewModel: ImportViewModel by viewModels()

    @JvmName("importViewModel") // the delegated viewModel's own getter has the name getViewModel
    fun getViewModel() = viewModel

    /** Read by statusRefresh on the UI thread; nothing in the app tells what it previews, so reading it does nothing. */
    private val previewColorForSelectedLanguage: Unit
        get() = Unit

    /**
     * Copied from intent.action in onCreate and may become null when the intent has no action;
     * each check below tests for null before calling contains.
     */
    var action: String? = ""
    /**
     * True when the action asks to refresh only one content type; the rows for the other types
     * then read completed instead of waiting.
     */
    var dropOnly = false

    // Status codes handled by showImportStatus
    private val codeIdle = "0"
    /**
     * The codes are compared as strings, so callers must pass the digit text, for example "3", not
     * a number.
     */
    private val codeMovies = "1"
    private val codeMoviesDone = "2"
    private val codeSeries = "3"
    private val codeSeriesDone = "4"
    private val codeLive = "5"
    private val codeUpdate = "6"

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the orientation from the activity's current resources rather than from newConfig.
        AppUtils.handleOrientation(this.resources.configuration.orientation, this@ImportActivity)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this@ImportActivity)
        setContentView(R.layout.activity_import)

        // A successful import goes on to the guide or the dashboard; a failed one leaves the screen
        // open.
        viewModel.importFinished.observe(this, CallbackDispatcher2(this, 2))
        // Only the three category steps change the labels. The stream steps set later in onCreate
        // match no branch, so the rows keep whatever the previous step or showImportStatus drew.
        viewModel.importStatus.observe(this, Observer {
            when {
                // Movies are in progress. Series and live read completed in drop-only mode,
                // otherwise waiting.
                it == viewModel.movieCategoriesStep -> {
                    statusRefresh()
                    (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                        getString(R.string.updating)
                    (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }

                    (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }
                    // Two-line headline: the update phrase with the movies label and a period,
                    // then the please-wait text on the next line.
                    var text = getString(R.string.now_update) + " "+getString(R.string.movies)+". " +
                            "\n" + getString(R.string.please_wait)

                    (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
                }
                // Movies are done and series are in progress; live still depends on dropOnly.
                it == viewModel.seriesCategoriesStep -> {
                    statusRefresh()
                    (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                        getString(R.string.completed)
                    (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                        getString(R.string.updating)
                    (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                           getString( R.string.waiting)
                        }
                    var text = getString(R.string.now_update) + " "+getString(R.string.series)+". " +
                            "\n" + getString(R.string.please_wait)
                    (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
                }
                // Last row in progress; both earlier rows read completed whatever dropOnly is.
                it == viewModel.liveCategoriesStep -> {
                    statusRefresh()
                    (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                        getString(R.string.completed)
                    (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                        getString(R.string.completed)
                    (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                        getString(R.string.updating)
                    var text = getString(R.string.now_update) + " "+getString(R.string.live)+". " +
                            "\n" + getString(R.string.please_wait)
                    (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
                }
            }

        })
        // Hides the whole live row when live content is turned off; the step selection below skips
        // both live steps under the same preference.
        if (AppPreferences.isLiveDisabled()) {
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.VISIBLE
        }

        if (intent != null) {
            action = intent.action
        }
        // Plain substring tests, checked in the order movie, series, live; the first phrase found
        // wins. Example: an action containing "drop only series" sets dropOnly and draws code "3",
        // giving movies completed, series updating and live completed.
        if (action != null && action!!.contains(" drop only movie")) {
            dropOnly = true
            showImportStatus(codeMovies)
        } else if (action != null && action!!.contains("drop only series")) {
            dropOnly = true
            showImportStatus(codeSeries)
        } else if (action != null && action!!.contains(" drop only live")) {
            dropOnly = true
            showImportStatus(codeLive)
        } else {
            // No drop-only phrase means a full import, so the later rows read waiting.
            dropOnly = false
            // showImportStatus writes its own headline first, and the assignment right after
            // replaces it with downloads_movies, so these two steps must stay in this order.
            showImportStatus(codeIdle)
            (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text =
                getString(R.string.downloads_movies)
        }


        // When the key check fails, no load starts and the screen keeps only the labels drawn
        // above.
        if (AppValidator.isAppKeyValid()) {
            viewModel.apply {
                // Both counters restart at zero, then at most one request is counted below; the
                // final branch counts none.
                responseCount = 0
                requestCount = 0
            }

            // Picks the first unfinished step in a fixed order and starts only that one. A movie
            // step counts as done only when its flag reads exactly true. A missing key, or a null
            // prefs giving null, makes the movie categories step run. Series and live steps count
            // as pending while their stored id is the string "0".
            if(AppPreferences.prefs?.getBoolean("movieCategoryApiStatus", false) != true) {
                (AppPreferences.editor?.putString(
                    "date", StreamUrls.getCurrentDate()))?.apply()

                // The current date is stored only when the chain starts from movie categories; the
                // other entry points leave the saved date as it was.
                viewModel.apply {
                    ++requestCount
                    // The step is published before the load call starts, so observers see the step
                    // label before anything the load reports.
                    importStatus.value = movieCategoriesStep
                    loadCategories( "get_vod_categories")
                }
            }else if (AppPreferences.prefs?.getBoolean("movieDataApiStatus", false) != true
                    ) {
                viewModel.apply {
                    ++requestCount
                    importStatus.value = movieStreamsStep
                    loadStreams("get_vod_streams")

                }
            } else if (AppPreferences.getSeriesCategoryId() == "0") {
                viewModel.apply {
                    ++requestCount
                    importStatus.value = seriesCategoriesStep
                    loadCategories("get_series_categories")
                }
            }  else if (AppPreferences.getSeriesStreamId() == "0") {
                viewModel.apply {
                    ++requestCount
                    importStatus.value = seriesStreamsStep
                    loadSeriesStreams()


                }
            } else if (!AppPreferences.isLiveDisabled() && (AppPreferences.getLiveCategoryId() == "0")) {
                viewModel.apply {
                    ++requestCount
                    importStatus.value = liveCategoriesStep
                    loadCategories("get_live_categories")
                }

            } else if (!AppPreferences.isLiveDisabled() && (AppPreferences.getLiveStreamId() == "0")) {
                viewModel.apply {
                    ++requestCount
                    importStatus.value = liveStreamsStep
                    loadStreams("get_live_streams")

                }
            } else {
                // Every step is already done, so this hands control to the importFinished observer
                // without starting any load.
                viewModel.importFinished.value = true
            }


        }
        // Runs whether or not the key check passed, so the EPG row stays hidden on this screen.
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // The stored language defaults to "ar". Any value other than "en", including null from a
        // missing prefs object, reapplies the locale when the screen pauses.
        if (AppPreferences.prefs?.getString("language", "ar") != "en")
            ThemeUtils.applyLocale(this@ImportActivity)
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread. That holds for each
     * caller here, since they run from onCreate or a LiveData observer.
     */
    private fun statusRefresh() {
        runOnUiThread { previewColorForSelectedLanguage }
    }

    /**
     * Maps a code to a label set. "0", "1" and "6" show movies updating. "2" and "3" show movies
     * completed with series updating. "4" and "5" show movies and series completed with live
     * updating. Rows not in progress follow dropOnly where the branch checks it. Any other string
     * matches no branch and leaves the views unchanged.
     */
    fun showImportStatus(flag: String) {
        when (flag) {
            codeIdle -> {

                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.updating)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }

                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                    if (dropOnly) {
                        getString(R.string.completed)
                    } else {
                        getString(R.string.waiting)
                    }

                // The headline names movies; for the idle code onCreate overwrites it right after
                // this call.
                var text = getString(R.string.now_update) + " "+getString(R.string.movies)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
            }
            codeMovies -> {

                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.updating)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }

                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                    if (dropOnly) {
                        getString(R.string.completed)
                    } else {
                        getString(R.string.waiting)
                    }
                var text = getString(R.string.now_update) + " "+getString(R.string.movies)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
            }
            // Draws exactly what codeSeries draws; only the code differs.
            codeMoviesDone -> {
                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.completed)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                    getString(R.string.updating)
                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }
                var text = getString(R.string.now_update) + " "+getString(R.string.series)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text

            }
            codeSeries -> {
                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.completed)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                    getString(R.string.updating)
                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }
                var text = getString(R.string.now_update) + " "+getString(R.string.series)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
            }
            // Example: showImportStatus("4") shows movies and series completed, live updating, and
            // the headline naming live, with no dependence on dropOnly.
            codeSeriesDone -> {
                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.completed)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                    getString(R.string.completed)
                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                    getString(R.string.updating)
                var text = getString(R.string.now_update) + " "+getString(R.string.live)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text

            }
            codeLive -> {
                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.completed)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                    getString(R.string.completed)
                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                    getString(R.string.updating)
                var text = getString(R.string.now_update) + " "+getString(R.string.live)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
            }
            // Draws exactly what codeIdle and codeMovies draw.
            codeUpdate -> {
                statusRefresh()

                (findViewById<View>(R.id.tvMovieStatus) as TextView?)?.text =
                    getString(R.string.updating)
                (findViewById<View>(R.id.tvSeriesStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }

                (findViewById<View>(R.id.tvLiveStatus) as TextView?)?.text =
                        if (dropOnly) {
                            getString(R.string.completed)
                        } else {
                            getString(R.string.waiting)
                        }
                var text = getString(R.string.now_update) + " "+getString(R.string.movies)+". " +
                        "\n" + getString(R.string.please_wait)
                (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
            }

        }

    }

}
