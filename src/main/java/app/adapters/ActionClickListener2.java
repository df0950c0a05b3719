/*
 * Dispatches a view click to one of eleven branches chosen by the kind fixed at construction,
 * casting target and arg to the types that branch reads. Cases 0 to 4 pass the bound item to the
 * owning adapter's listener or menu. Case 5 decides how a tapped stream opens: in place, as
 * catch-up, as a detail screen or by direct playback. The remaining branches run a dialog callback
 * and then dismiss that dialog. A kind paired with a target or arg of another type throws
 * ClassCastException only when clicked, so each creator must pass the pairing its branch casts to.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;
import app.callbacks.DropListener;
import app.callbacks.OptionCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;
import app.dialogs.StreamUrls;
import app.holders.StreamViewHolder;
import app.listeners.ResumeChoiceListener;
import app.models.AboutItem;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * Click listener shared by several adapters and dialogs; {@code kind} selects
 * the action to run for the bound target and argument.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick; any value other than 0 to 9 takes the default branch,
     * which needs a Context and a Dialog.
     */
    public final int kind;
    /**
     * Owner of the action (adapter, callback, activity or context for most kinds, but the clicked
     * model for kind 5), cast afresh on every click.
     */
    public final Object target;
    /**
     * Item or dialog the action applies to; for kind 5 it is the view holder whose model, context,
     * type and category decide the result.
     */
    public final Object arg;

    /**
     * Stores the arguments without checks; kind comes last in the parameter list, after target and
     * arg.
     */
    public ActionClickListener2(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0: {
                EpgListingAdapter epgListingAdapter = (EpgListingAdapter) this.target;
                EpgListing epgListing = (EpgListing) this.arg;
                // Delivers the tapped programme listing to the adapter's listener unchanged.
                epgListingAdapter.listener.onEpgItemClick(epgListing);
                return;
            }
            case 1: {
                TextListAdapter textListAdapter = (TextListAdapter) this.target;
                String str = (String) this.arg;
                // A null label becomes an empty string, so the listener never receives null.
                if (str == null) str = "";
                textListAdapter.listener.onItemClick(str);
                return;
            }
            case 2: {
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) this.target;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.arg;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                episodeAdapter.showCastMenu(it, episodeSeasonModel);
                return;
            }
            case 3: {
                ChannelListAdapter channelListAdapter = (ChannelListAdapter) this.target;
                StreamDataModel streamDataModel = (StreamDataModel) this.arg;
                // isCurrent is true only when the tapped channel's number equals the adapter's
                // selected channel number: with 12 selected, tapping 12 gives true and tapping 13
                // gives false.
                boolean isCurrent = true;
                if (channelListAdapter.selectedChannelNumber != streamDataModel.num) {
                    isCurrent = false;
                }
                // Sends the adapter's category and full item list along with the tapped stream and
                // the isCurrent flag.
                channelListAdapter.epgRefresher.onStreamListReady(streamDataModel, channelListAdapter.category, channelListAdapter.items, isCurrent);
                return;
            }
            case 4: {
                ProfileAdapter profileAdapter = (ProfileAdapter) this.target;
                AboutItem aboutItem = (AboutItem) this.arg;
                profileAdapter.listener.onItemClick(aboutItem.title);
                return;
            }
            case 5: {
                // The bound model is only tested for null; the stream actually opened is the
                // holder's current model, read below.
                StreamDataModel clickedModel = (StreamDataModel) this.target;
                StreamViewHolder holder = (StreamViewHolder) this.arg;
                if (clickedModel != null) {
                    Intrinsics.checkNotNullExpressionValue(it, "v");
                    StreamDataModel model = holder.model;
                    if (model != null) {
                        Context context = holder.context;
                        // Inside a movie detail screen, the tapped movie replaces the shown one
                        // and the screen refreshes, instead of opening a new activity.
                        if (context instanceof MovieDetailActivity) {
                            MovieDetailActivity movieDetailActivity = (MovieDetailActivity) context;
                            Objects.requireNonNull(movieDetailActivity);
                            movieDetailActivity.setMovie(model);
                            movieDetailActivity.refreshDetails();
                            return;
                        }
                        // Rows of type tv_archive open the catch-up screen, passing only the
                        // stream id.
                        if (Intrinsics.areEqual(holder.type, "tv_archive")) {
                            Intent intent = new Intent(holder.context, CatchUpActivity.class);
                            intent.putExtra("stream_id", model.streamId);
                            holder.context.startActivity(intent);
                            return;
                        }
                        String streamType = model.streamType;
                        // A null stream type leaves the click without effect, as does any type
                        // other than series, live, movie or radio.
                        if (streamType != null) {
                            switch (streamType) {
                                case "series":
                                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                                    // With the m3u login type, series play directly instead of
                                    // opening the details screen; when preferences are missing,
                                    // the comparison sees null and the click takes the details
                                    // path.
                                    if (Intrinsics.areEqual(sharedPreferences != null ? sharedPreferences.getString("login_type", "xtream code api") : null, "xtream code m3u")) {
                                        // Direct playback also needs canPlayStream and the
                                        // isActive flag, which counts as true when preferences are
                                        // absent or the key is unset; if either check fails, the
                                        // click does nothing.
                                        if (AppUtils.canPlayStream()) {
                                            SharedPreferences sharedPreferences2 = AppPreferences.preferences;
                                            if (sharedPreferences2 != null ? sharedPreferences2.getBoolean("isActive", true) : true) {
                                                StreamUrls.playStream(holder.context, it, model, holder.categoryId, holder.type);
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    // For any other login type, the series details screen receives
                                    // the holder type and the model as extras.
                                    Intent intent2 = new Intent(holder.context, SeriesDetailActivity.class);
                                    intent2.putExtra("type", holder.type);
                                    intent2.putExtra("model", model);
                                    holder.context.startActivity(intent2);
                                    return;
                                // Live and radio both leave the switch and reach the direct
                                // playback call after it.
                                case "live":
                                    break;
                                case "movie":
                                    SharedPreferences sharedPreferences3 = AppPreferences.preferences;
                                    // Movies follow the same m3u rule as series: direct playback
                                    // under the same two checks, otherwise the movie details
                                    // screen.
                                    if (Intrinsics.areEqual(sharedPreferences3 != null ? sharedPreferences3.getString("login_type", "xtream code api") : null, "xtream code m3u")) {
                                        if (AppUtils.canPlayStream()) {
                                            SharedPreferences sharedPreferences4 = AppPreferences.preferences;
                                            if (sharedPreferences4 != null ? sharedPreferences4.getBoolean("isActive", true) : true) {
                                                StreamUrls.playStream(holder.context, it, model, holder.categoryId, holder.type);
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    Intent intent3 = new Intent(holder.context, MovieDetailActivity.class);
                                    intent3.putExtra("type", holder.type);
                                    intent3.putExtra("model", model);
                                    holder.context.startActivity(intent3);
                                    return;
                                case "radio":
                                    break;
                                default:
                                    return;
                            }
                            StreamUrls.playStream(holder.context, it, model, holder.categoryId, holder.type);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                OptionCallback optionCallback = (OptionCallback) this.target;
                Dialog dialog = (Dialog) this.arg;
                // Reports option 1 to the callback before closing the dialog.
                optionCallback.onOptionSelected(1);
                dialog.dismiss();
                return;
            }
            case 7: {
                Activity activity = (Activity) this.target;
                Dialog dialog2 = (Dialog) this.arg;
                // Runs the activity action first and dismisses the dialog afterwards.
                AppUtils.handleActivityAction(activity);
                dialog2.dismiss();
                return;
            }
            case 8: {
                DropListener dropListener = (DropListener) this.target;
                Dialog dialog3 = (Dialog) this.arg;
                // The cancel callback runs before the dialog is dismissed.
                dropListener.onCancel();
                dialog3.dismiss();
                return;
            }
            case 9: {
                ResumeChoiceListener resumeChoiceListener = (ResumeChoiceListener) this.target;
                Dialog dialog4 = (Dialog) this.arg;
                // A null listener is skipped but the dialog is still dismissed; a non-null one
                // receives choice 2.
                if (resumeChoiceListener != null) {
                    resumeChoiceListener.onChoice(2);
                }
                dialog4.dismiss();
                return;
            }
            default: {
                Context context3 = (Context) this.target;
                Dialog dialog5 = (Dialog) this.arg;
                AppUtils.handleContextAction(context3);
                dialog5.dismiss();
                return;
            }
        }
    }
}
