/*
 * Routes callbacks from LiveData observers, activity-result launchers, a swipe-to-refresh layout
 * and a jsoup tree traversal to one owner object, and caseId picks which branch runs and which
 * screen type the owner is cast to. The cast is unchecked, so the caseId given at construction
 * must match the owner's real type, or a ClassCastException is raised when the callback fires.
 * Each branch reads and writes views and fields on the owner, and the dispatcher keeps no state
 * beyond owner and caseId. onRefresh and head ignore caseId, onActivityResult knows two cases, and
 * onChanged handles most of them.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.adapters.ParentalCategoryAdapter
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.SeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.hydrapro.R
import app.ui.click.gone
import app.ui.click.show
import app.category.AutoPlayDialogFragment as ActionDialogFragment
import app.category.CategoryFragment
import app.category.StreamCategoryFragment as OnlyCategoryFragment
import app.category.ParentalCategoryFragment
import app.category.StreamFragment
import app.category.LoginFragment as UserFormFragment
import helpers.setLoginType
import app.prefs.AppPreferences
import app.dialogs.ProgressDialogHelper
import utils.SeriesCache
import app.dialogs.ToastUtils
import utils.toRatingValue

import org.jsoup.helper.Consumer
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor

// Shared callback object; caseId selects which owner type and handler apply.
class CallbackDispatcher2(
    @JvmField val owner: Any,
    @JvmField val caseId: Int
) : Observer<Any?>, ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener, NodeVisitor {

    /**
     * Ignores caseId, so this listener may only be attached with an OnlyCategoryFragment owner.
     */
    override fun onRefresh() {
        val fragment = owner as OnlyCategoryFragment
        // A detached fragment has no context, so the method returns without reloading and leaves
        // the refresh indicator as it is.
        val contextX = fragment.context ?: return
        val refreshLayout =
            fragment.findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?
        if (refreshLayout?.isRefreshing == true) {
            // The spinner is stopped before the reload starts. The reload is not awaited here, so
            // the indicator does not track how long loading takes.
            refreshLayout.isRefreshing = false  // Stop the refresh animation
        }
        // Reloads through the fragment's view model for its own categoryType. Results come back
        // through whatever observer the fragment has registered, not through this method.
        fragment.getViewModel().loadCategories(
            contextX,
            fragment.categoryType
        )
    }

    /**
     * caseId 1 means a DashboardActivity owner. Every other caseId treats the owner as a
     * VPNConnectActivity.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (caseId) {
            1 -> {
                val dashboardActivity = owner as DashboardActivity
                val activityResult = result as ActivityResult
                // Only RESULT_OK refreshes anything; a cancelled result leaves the visible
                // fragment untouched.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // The current fragment is tested against three types in order. Any other
                    // fragment type gets no refresh.
                    val fragment = dashboardActivity.currentFragment
                    if (fragment is StreamFragment) {
                        // Marks the stream fragment stale and then refreshes it at once, rather
                        // than waiting for it to resume.
                        fragment.needsRefresh = true
                        fragment.refreshData()
                    } else if (fragment is CategoryFragment) {
                        fragment.refreshCategories()
                    } else if (fragment is OnlyCategoryFragment) {
                        fragment.reloadCategories()
                    }
                }
            }

            else -> {
                // Reached for every caseId except 1, so any owner that is not a VPNConnectActivity
                // fails here.
                val vpnConnectActivity = owner as VPNConnectActivity
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // Shows the path of the picked URI. A missing Intent or URI yields empty text
                    // instead of null.
                    vpnConnectActivity.findViewByIdCached<EditText>(R.id.editTextUrl)?.setText(
                        activityResult.data?.data?.path ?: ""
                    )
                    // Stores the picked URI on the activity, which is null when the result carried
                    // no data.
                    vpnConnectActivity.selectedFileUri = activityResult.data?.data
                    // Hides and unchecks the checkbox through two separate cached lookups, and
                    // then the setLoginType extension is called with false.
                    vpnConnectActivity.findViewByIdCached<CheckBox>(R.id.checkbox)?.gone()
                    vpnConnectActivity.findViewByIdCached<CheckBox>(R.id.checkbox)?.isChecked = false
                    vpnConnectActivity.setLoginType(false)
                }
            }
        }
    }

    /**
     * Value type depends on caseId: Boolean, a model, a list, an Int or a String. Any caseId
     * without its own branch, including 1 and 11, falls through to the IJKLivePlayerActivity
     * branch.
     */
    override fun onChanged(value: Any?) {
        when (caseId) {
            0 -> {
                // Case 0: the progress dialog is dismissed on every emission, whatever the value.
                val backUpActivity = owner as BackUpActivity
                val isSucess = value as Boolean?
                ProgressDialogHelper.dismiss()
                // Only outside backup mode does a true value close the screen with RESULT_OK and
                // an empty Intent. A false value leaves it open, and a null value reaching the !!
                // throws NullPointerException.
                if (!backUpActivity.backUpMode) {
                    if (isSucess!!) {
                        backUpActivity.setResult(Activity.RESULT_OK, Intent())
                        backUpActivity.finish()
                    }
                }
            }

            2 -> {
                val importActivity = owner as ImportActivity
                // Case 2 casts to non-null Boolean, so a null emission throws; false does nothing
                // at all.
                val isSucess = value as Boolean
                if (isSucess) {
                    // Action prefixes are checked in order and the first match wins. A null action
                    // matches none and goes to the stream-count branch.
                    if (importActivity.action?.startsWith(" drop only movie") == true) {
                        ToastUtils.create(
                            AppActivity.appContext, importActivity.getString(R.string.refresh_movie_successfully),
                            2000,
                            1
                        ).show()
                    } else if (importActivity.action?.startsWith("drop only series") == true) {
                        ToastUtils.create(
                            AppActivity.appContext, importActivity.getString(R.string.refresh_series_successfully),
                            2000,
                            1
                        ).show()
                    } else if (importActivity.action?.startsWith("already data loaded") == true) {
                        // Data already loaded: only a log entry, no toast.
                        Log.i("ImportActivity", "")
                    } else {
                        // With zero streams, no success toast is shown.
                        if (importActivity.getViewModel().streamCount == 0) {
                            Log.i("ImportActivity", "")
                        } else {
                            // The message depends on hideLiveTv. A missing key or null preferences
                            // counts as false and gives the general message.
                            if (AppPreferences.sharedPreferences?.getBoolean("hideLiveTv", false) == true) {
                                ToastUtils.create(
                                    AppActivity.appContext, importActivity.getString(R.string.only_movie_series_update_messages),
                                    2000,
                                    1
                                ).show()
                            } else {
                                ToastUtils.create(
                                    AppActivity.appContext, importActivity.getString(R.string.movie_series_update_message),
                                    2000,
                                    1
                                ).show()
                            }
                        }
                    }
                    // Opens the EPG import only when epg_api_status is false and external_epg is
                    // true. With null preferences, !(null ?: false) is true and (null ?: true) is
                    // true, so the EPG import screen is chosen.
                    if (!(AppPreferences.sharedPreferences?.getBoolean("epg_api_status", false) ?: false) &&
                        (AppPreferences.sharedPreferences?.getBoolean("external_epg", true) ?: true)
                    ) {
                        importActivity.startActivity(
                            Intent(
                                importActivity,
                                ImportEPGActivity::class.java
                            )
                        )
                    } else {
                        importActivity.startActivity(
                            Intent(
                                importActivity,
                                DashboardActivity::class.java
                            )
                        )
                    }
                    // Finishing after startActivity removes the import screen from the back stack
                    // on every successful path.
                    importActivity.finish()
                }
            }

            3 -> {
                // Case 3 ignores the value, and any emission switches the screen into its saving
                // state.
                val importActivity = owner as ImportEPGActivity
                importActivity.findViewByIdCached<RelativeLayout>(R.id.rl_ads)?.visibility = View.GONE
                importActivity.findViewByIdCached<TextView>(R.id.tvEPGStatus)?.text =
                    importActivity.getString(R.string.saving)
                // Joins four strings with spaces and a line break before the please-wait text.
                val strMsg =
                    importActivity.getString(R.string.now) + " " + importActivity.getString(R.string.epg) + " " + importActivity.getString(
                        R.string.saving
                    ) + " \n" + importActivity.getString(R.string.please_wait)
                importActivity.findViewByIdCached<TextView>(R.id.tvImportingStreams)?.text = strMsg
            }

            4 -> {
                val movieDetailActivity = owner as MovieDetailActivity
                // Nullable model: null shows the no-detail message, anything else fills the detail
                // views.
                val model = value as StreamDataModel?
                movieDetailActivity.findViewByIdCached<ProgressBar>(R.id.progress)?.gone()
                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_inner_detail)?.show()
                when (model) {
                    null -> {
                        movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_no_Detail_found)
                            ?.show()
                        movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_inner_detail)
                            ?.gone()
                        movieDetailActivity.findViewByIdCached<ProgressBar>(R.id.progress)?.gone()
                    }

                    else -> {
                        // Copies the trailer onto the activity's streamData only when that object
                        // exists.
                        movieDetailActivity.streamData?.youtubeTrailer = model.youtubeTrailer
                        // Any exception while filling views is printed and swallowed, so rows
                        // already filled stay as they are.
                        try {
                            // Each optional field follows one pattern: set its text when
                            // non-empty, otherwise hide its whole row.
                            if (model.director.isNullOrEmpty().not()) {
                                movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_director)?.text =
                                    model.director
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_director)
                                    ?.gone()
                            }
                            if (model.duration.isNullOrEmpty().not()) {
                                movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_duration)?.text =
                                    model.duration
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_duration)
                                    ?.gone()
                            }
                            if (model.rating.isNullOrEmpty().not()) {
                                // Commas become dots before parsing, e.g. "7,5" becomes "7.5". The
                                // parsed value is halved, so a parsed 7.5 sets the bar to 3.75.
                                var strRate = model.rating.orEmpty()
                                if (strRate.contains(",")) {
                                    strRate = strRate.replace(",", ".")
                                }
                                movieDetailActivity.findViewByIdCached<RatingBar>(R.id.ratingBar)?.rating =
                                    toRatingValue(strRate) / 2.0f
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_rating)
                                    ?.gone()
                            }
                            if (model.releaseDate.isNullOrEmpty().not()) {
                                movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_release_date)?.text =
                                    model.releaseDate
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_release_date)
                                    ?.gone()
                            }
                            if (model.genre.isNullOrEmpty().not()) {
                                movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_genre)?.text =
                                    model.genre
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_genre)
                                    ?.gone()
                            }

                            if (model.cast.isNullOrEmpty().not()) {
                                movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_cast)?.text =
                                    model.cast
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_cast)
                                    ?.gone()
                            }
                            // The trailer row is shown or hidden purely on whether the model has a
                            // trailer string.
                            if (model.youtubeTrailer.isNullOrEmpty()) {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_watch_tailler)
                                    ?.gone()
                            } else {
                                movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_watch_tailler)
                                    ?.show()
                            }
                            with(movieDetailActivity) {
                                // genres is used here as a list of image strings. Only a non-empty
                                // backdropPath replaces it; otherwise the existing entries are
                                // kept and cover and icon are appended after them.
                                if (model.backdropPath.isNullOrEmpty().not()) {
                                    genres.clear()
                                    val delim = ","
                                    // Splits on every comma without trimming, so "a, b" gives "a"
                                    // and " b". With cover "c" appended, "a,b" becomes [a, b, c].
                                    val list = model.backdropPath?.split(delim.toRegex())
                                    this.genres = list?.let { ArrayList(it) } ?: arrayListOf()
                                }

                                if (model.cover.isNullOrEmpty().not()) {
                                    this.genres.add(model.cover.orEmpty())
                                }

                                if (model.streamIcon.isNullOrEmpty().not()) {
                                    this.genres.add(model.streamIcon.orEmpty())
                                }

                                // Called after all image entries are added, so it sees the
                                // complete list.
                                onGenresLoaded()
                            }
                            movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_inner_detail)
                                ?.show()
                            movieDetailActivity.findViewByIdCached<ProgressBar>(R.id.progress)?.gone()
                            // plot is used unless both plot and description are non-empty, in
                            // which case description wins. An empty plot with a non-empty
                            // description still leaves the text empty, so the row is hidden.
                            var description = model.plot
                            if (description.isNullOrEmpty().not()) {
                                if (model.description.isNullOrEmpty().not()) {
                                    description = model.description
                                }
                            }
                            when {
                                !description.isNullOrEmpty() -> {
                                    movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_description)?.text =
                                        description
                                    // Over 160 characters, the text becomes the first 160
                                    // characters plus "..." plus "view more". "..." ends at index
                                    // 163, and "view more" has 9 characters, which gives the span
                                    // range 163 to 172.
                                    if (description.length > 160) {
                                        val wordtoSpan =
                                            SpannableString(
                                                description.substring(
                                                    0,
                                                    160
                                                ) + "..." + "view more"
                                            )
                                        // The clickable span covers only "view more" and receives
                                        // the full description along with this SpannableString.
                                        wordtoSpan.setSpan(
                                            ShowMoreSpan(
                                                description,
                                                movieDetailActivity,
                                                wordtoSpan
                                            ), 163, 172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        wordtoSpan.setSpan(
                                            ForegroundColorSpan(ContextCompat.getColor(movieDetailActivity, R.color.colorAccent)),
                                            163,
                                            172,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        // Replaces the full text set just above with the truncated
                                        // spanned version.
                                        movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_description)?.text =
                                            wordtoSpan

                                        // Without LinkMovementMethod, taps on the clickable span
                                        // would not be delivered.
                                        movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_description)?.movementMethod =
                                            LinkMovementMethod.getInstance()
                                    } else {
                                        movieDetailActivity.findViewByIdCached<TextView>(R.id.tv_description)?.text =
                                            description
                                    }
                                }
                                else -> {
                                    movieDetailActivity.findViewByIdCached<LinearLayout>(R.id.ll_description)
                                        ?.gone()
                                }
                            }
                        } catch (e: Exception) {
                            // Errors are only logged to the stack trace; the screen stays in
                            // whatever state it reached.
                            e.printStackTrace()
                        }
                    }
                }
            }

            5 -> {
                // Case 5 shows the progress dialog for true and dismisses it for false; null
                // throws on the cast.
                val multiUserActivity = owner as MultiUserActivity
                val isSucess = value as Boolean
                if (isSucess) {
                    ProgressDialogHelper.show(multiUserActivity)
                } else {
                    ProgressDialogHelper.dismiss()
                }
            }

            6 -> {
                // Case 6: a null or empty list shows the no-data text, and the cache is left
                // unchanged.
                val seriesDetailActivity = owner as SeriesDetailActivity
                @Suppress("UNCHECKED_CAST")
                val models = value as ArrayList<SeasonModel>?
                when {
                    models == null || models.isEmpty() -> {
                        seriesDetailActivity.findCachedView(R.id.tv_no_data_found)?.show()
                    }

                    else -> {
                        // Records in SeriesCache that seasons exist and for which series. A
                        // missing streamModel or seriesId stores an empty id.
                        SeriesCache.hasSeasons = true
                        SeriesCache.seriesId =
                            seriesDetailActivity.streamModel?.seriesId ?: ""
                        // Seasons are rendered before the no-data text is hidden.
                        seriesDetailActivity.showSeasons(models)
                        seriesDetailActivity.findCachedView(R.id.tv_no_data_found)
                            ?.gone()
                    }
                }
            }

            7 -> {
                // Case 7: a null list is ignored, and nothing is updated if the adapter has not
                // been created yet.
                val streamActivity = owner as StreamActivity
                @Suppress("UNCHECKED_CAST")
                val models = value as ArrayList<StreamDataModel>?
                models?.let { streamActivity.streamAdapter?.updateList(it) }
            }

            8 -> {
                // Case 8 ignores the value. The listener is notified before the dialog is
                // dismissed, and a null listener skips only the notification.
                val dialogFragment = owner as ActionDialogFragment
                dialogFragment.listener?.onAutoPlayEnd()
                dialogFragment.dialog?.dismiss()
            }

            9 -> {
                // Case 9 ignores the value and refreshes on every emission.
                val categoryFragment = owner as CategoryFragment
                categoryFragment.refreshCategories()
            }

            10 -> {
                // The Int picks which field to focus: 0 is the name field and 1 to 3 are et_p1 to
                // et_p3. Null or any other value does nothing.
                val userFragment = owner as UserFormFragment
                when (value as Int?) {
                    0 -> {
                        userFragment.focusEditText(
                            userFragment.findCachedView(R.id.et_name) as EditText?,
                            true
                        )
                    }

                    1 -> {
                        userFragment.focusEditText(
                            userFragment.findCachedView(R.id.et_p1) as EditText?,
                            true
                        )
                    }

                    2 -> {
                        userFragment.focusEditText(
                            userFragment.findCachedView(R.id.et_p2) as EditText?,
                            true
                        )
                    }

                    3 -> {
                        userFragment.focusEditText(
                            userFragment.findCachedView(R.id.et_p3) as EditText?,
                            true
                        )
                    }

                    // Value 4 targets et_p3 again but passes false instead of true.
                    4 -> {
                        userFragment.focusEditText(
                            userFragment.findCachedView(R.id.et_p3) as EditText?,
                            false
                        )
                    }
                }
            }

            12 -> {
                // The list is stored before the context check, so a detached fragment still keeps
                // the latest data without touching views.
                val parentalFragment = owner as ParentalCategoryFragment
                @Suppress("UNCHECKED_CAST")
                parentalFragment.categoryList = value as ArrayList<CategoryModel>?
                if (parentalFragment.context != null) {
                    parentalFragment.findCachedView<View>(R.id.include_progress_bar)?.visibility = View.GONE
                    // Null and empty lists both show the no-data layout and hide the RecyclerView.
                    if (parentalFragment.categoryList.isNullOrEmpty()) {
                        parentalFragment.findCachedView<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                        parentalFragment.findCachedView<View>(R.id.recyclerView)?.visibility = View.GONE
                    } else {
                        parentalFragment.findCachedView<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
                        parentalFragment.findCachedView<View>(R.id.recyclerView)?.visibility = View.VISIBLE
                        // A new adapter is built on each emission. The non-empty check above
                        // ensures the !! does not throw here.
                        parentalFragment.categoryAdapter = ParentalCategoryAdapter(
                            parentalFragment.categoryList!!,
                            parentalFragment.requireContext(),
                            parentalFragment
                        )
                        (parentalFragment.findCachedView(R.id.recyclerView) as RecyclerView?)?.adapter =
                            parentalFragment.categoryAdapter
                    }
                }
            }

            13 -> {
                // Case 13: a null list keeps the previous dataList, but the progress view is still
                // hidden and showData still runs.
                val streamFragment = owner as StreamFragment
                @Suppress("UNCHECKED_CAST")
                val channelModels = value as ArrayList<CategoryModel>?
                if (channelModels != null) {
                    streamFragment.dataList = channelModels
                }
                streamFragment.binding.progressView.visibility = View.GONE
                streamFragment.showData()
            }

            14 -> {
                // Case 14 writes the String into the current program time view; a null value gives
                // empty text.
                val streamLivePlayerActivity = owner as StreamLivePlayerActivity
                streamLivePlayerActivity.currentProgramTimeText?.text = value as String?
            }

            else -> {
                // Catch-all branch: any unmatched caseId casts the owner to IJKLivePlayerActivity
                // and sets its program time text.
                val playerActivity = owner as IJKLivePlayerActivity
                (playerActivity.findCachedView(R.id.tvCurrentProgramTime) as TextView?)
                    ?.text = value as String?
            }
        }
    }

    /**
     * jsoup calls this on entering each node. Only Element nodes, not text or comment nodes, are
     * passed to the owner, which must implement jsoup's Consumer of Node.
     */
    override fun head(node: Node, depth: Int) {
        @Suppress("UNCHECKED_CAST")
        if (node is Element) (owner as Consumer<Node>).accept(node)
    }

    override fun tail(node: Node, depth: Int) {
        // Nothing happens when leaving a node; this only delegates to the interface default.
        super.tail(node, depth)
    }
}
