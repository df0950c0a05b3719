/*
 * Fills the screen twice: first from the intent's model at creation, then again each time the view
 * model posts fuller series data. viewModel.seasons, keyed by season, backs both the season label
 * and the picker. A season is addressed everywhere by its position in that map, held in
 * selectedSeason, so positions rely on the map's keys and values iterating in the same order. The
 * picker reports a position back through onSeasonSelected, which redraws the label and the
 * episodes.
 */
package com.velbevel.devplayer.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapters.EpisodeAdapter
import app.adapters.ImageSliderAdapter
import app.adapters.SeasonAdapter
import app.dialogs.DismissListener
import app.dialogs.ThemeUtils
import app.stream.menu.DialogManager
import app.ui.ActionDispatcher
import app.ui.BaseDaggerActivityHost
import app.ui.CallbackDispatcher
import app.ui.CallbackDispatcher2
import app.ui.SeriesDetailFocusListener
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.SeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.hydrapro.R

/**
 * A series' detail screen, opened from a series tile with the series as the "model" extra: its
 * backdrops, name and plot, favourite and playlist buttons, and its episodes season by season
 * (get_series_info through MovieSeriesViewModel). A tap on an episode plays it (EpisodeAdapter).
 */
class SeriesDetailActivity : BaseDaggerActivityHost(), View.OnClickListener,
    SeasonAdapter.SeasonSelectListener {

    /**
     * lateinit and not set in this class: reading it before it is assigned, on a playlist click,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dialogManager: DialogManager

    /**
     * viewModels() scopes the view model to this activity, so it outlives configuration changes.
     */
    val viewModel: MovieSeriesViewModel by viewModels()

    /** The series shown; its details are filled in once they are loaded. */
    var streamModel: StreamDataModel? = null

    @JvmField
    var isFavourite = false

    /** The series' backdrops, the pages of viewPager. */
    @JvmField
    var posterUrls: ArrayList<String>? = null

    /** The shown season's position in the series' seasons. */
    var selectedSeason = 0


    /**
     * Looks the view up again on every call.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_series_detail)
        // A missing extra leaves streamModel null; nothing is shown yet, and the two loads below
        // receive null.
        streamModel = intent.getParcelableExtra("model")
        streamModel?.let { showInfo(it) }

        findViewById<View>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_heart_favourite)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_add_playlist)?.setOnClickListener(this)
        findViewById<View>(R.id.tv_season)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_heart_favourite)?.onFocusChangeListener = SeriesDetailFocusListener(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@SeriesDetailActivity)
            isNestedScrollingEnabled = false
        }

        viewModel.loading.observe(this, CallbackDispatcher(this, 5))
        viewModel.error.observe(this, ActionDispatcher(this, 6))
        // Null posts are ignored, so the intent's data stays on screen until details arrive. Each
        // non-null post replaces streamModel, which later clicks and new episode adapters use.
        viewModel.streamData.observe(this) { series ->
            if (series != null) {
                streamModel = series
                showInfo(series)
            }
        }
        viewModel.episodes.observe(this, CallbackDispatcher2(this, 6))
        // Both loads start from the intent's model; their results reach the screen only through
        // the observers registered above.
        viewModel.loadRelatedDetails(streamModel)
        viewModel.loadSeriesInfo(streamModel)
    }

    /** The series' name, plot and backdrops. */
    fun showInfo(series: StreamDataModel) {
        findViewById<TextView>(R.id.tv_title)?.text = series.name ?: ""
        findViewById<TextView>(R.id.tv_description)?.text = series.plot ?: ""
        // The backdrop comes first, then the cover unless it is empty or the same address. For
        // example, backdrop "a" with cover "a" gives one page, and an empty backdrop with cover
        // "b" gives the single page "b".
        val urls = arrayListOf<String>()
        series.backdropUrl?.takeIf { it.isNotEmpty() }?.let { urls.add(it) }
        series.cover?.takeIf { it.isNotEmpty() && it !in urls }?.let { urls.add(it) }
        // The same list goes to the slider and, through posterUrls, to every episode adapter built
        // afterwards.
        posterUrls = urls
        findViewById<ViewPager>(R.id.viewPager)?.adapter = ImageSliderAdapter(this, urls, series.backdropUrl)
    }

    /** The first season's episodes are shown; the picker offers the others. */
    fun showSeasons(models: ArrayList<SeasonModel>) {
        // A new set of seasons always starts again at the first position.
        selectedSeason = 0
        findViewById<View>(R.id.tv_season)?.visibility = View.VISIBLE
        showEpisodes(models)
    }

    /** The shown season's label and episodes. */
    private fun showEpisodes(episodes: ArrayList<EpisodeSeasonModel>) {
        // The label shows the season number at the chosen position. Keys that are not numbers fall
        // back to their 1-based position, so keys "1", "x", "5" give 1, 2, 5. When the position is
        // past the end, the label shows position + 1.
        findViewById<TextView>(R.id.tv_season)?.text =
            getString(R.string.sessons) + " " + seasonNumbers().getOrElse(selectedSeason) { selectedSeason + 1 }
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
            EpisodeAdapter(episodes, this, posterUrls, streamModel)
    }

    /** The series' season numbers, in the provider's order. */
    private fun seasonNumbers(): ArrayList<Int> =
        viewModel.seasons.keys.mapIndexedTo(ArrayList()) { index, key -> key.toIntOrNull() ?: (index + 1) }

    /** A list of the seasons; a tap shows that season (onSeasonSelected) and closes it. */
    private fun showSeasonDialog() {
        val numbers = seasonNumbers()
        // No dialog opens when there are no seasons.
        if (numbers.isEmpty()) return
        val dialog = Dialog(this)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        // numbers[selectedSeason] expects a position inside the list: either the 0 from
        // showSeasons or a position that onSeasonSelected found in viewModel.seasons.
        list.adapter = SeasonAdapter(numbers, numbers[selectedSeason], this, this, DismissListener(dialog))
        dialog.setContentView(list)
        dialog.show()
    }

    /** selectedSeason is the season's position in the list. */
    override fun onSeasonSelected(selectedSeason: Int, selected: Boolean) {
        // A position outside the map is ignored, and the season on screen stays as it is.
        val episodes = viewModel.seasons.values.elementAtOrNull(selectedSeason) ?: return
        // Stored before showEpisodes runs, because the label reads this field.
        this.selectedSeason = selectedSeason
        showEpisodes(episodes)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressedDispatcher.onBackPressed()
            // toggleFavourite receives the current isFavourite and the series, which can still be
            // null.
            R.id.ll_heart_favourite -> viewModel.toggleFavourite(isFavourite, streamModel)
            // No dialog opens while the series is unknown.
            R.id.ll_add_playlist -> streamModel?.let { dialogManager.showPlaylistDialog(this, it, null, null) }
            R.id.tv_season -> showSeasonDialog()
        }
    }
}
