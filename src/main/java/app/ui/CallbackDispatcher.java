/*
 * Routes many unrelated callbacks through one class. The constructor stores an owner object and an
 * integer kind, and each interface method casts owner to the type that kind implies before running
 * that kind's body. onActivityResult serves the backup screen for kind 0 and recording refresh for
 * any other kind. onChanged serves LiveData emissions for EPG import, M3U login, series loading,
 * stream and category lists, and the player's stream list. onCastStateChanged always treats owner
 * as a DashboardActivity, and head always treats it as a StringBuilder, so the creator must pair
 * owner and kind correctly or the first cast throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelListAdapter;
import app.adapters.StreamAdapter;
import app.category.CategoryFragment;
import app.category.LiveCategoryDialog;
import app.category.LivePlayerSelectListener;
import app.category.StreamFragment;
import app.dialogs.StreamUrls;
import app.prefs.AppPreferences;
import app.stream.menu.StreamOptionsMenu;
import app.ui.click.ViewUtils;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamPlayerActivity;
import com.velbevel.hydrapro.R;
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each instance serves one callback role. Calling a method that does not belong to its kind casts
 * owner to the wrong type.
 */
public final class CallbackDispatcher implements ActivityResultCallback,
        CastStateListener,
        Observer,
        NodeVisitor {

    /** Selects which callback body runs for the shared callback methods. */
    public final int kind;

    /** Target of the callback; its type depends on {@code kind}. */
    public final Object owner;

    /**
     * Nothing here checks that owner matches kind; a mismatch only shows at the first callback's
     * cast.
     */
    public CallbackDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Cast state 1 means no devices are available, so the route button is hidden; any other state
     * brings it back. A null button is skipped in both branches.
     */
    @Override
    public void onCastStateChanged(int i) {
        DashboardActivity dashboardActivity = (DashboardActivity) owner;
        if (i == 1) {
            MediaRouteButton mediaRouteButton2 = dashboardActivity.mediaRouteButton;
            if (mediaRouteButton2 != null) {
                mediaRouteButton2.setVisibility(View.GONE);
            }
        } else {
            MediaRouteButton mediaRouteButton = dashboardActivity.mediaRouteButton;
            // Show the cast button again only when it is currently gone
            if (mediaRouteButton != null && mediaRouteButton.getVisibility() == 8) {
                MediaRouteButton mediaRouteButton3 = dashboardActivity.mediaRouteButton;
                if (mediaRouteButton3 != null) {
                    mediaRouteButton3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (kind) {
            // Kind 0 handles a result carrying a chosen Uri for the backup screen.
            case 0: {
                BackUpActivity backUpActivity = (BackUpActivity) owner;
                ActivityResult activityResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter((Object) backUpActivity, "this$0");
                // A cancelled or failed result leaves both selectedPath and the path label
                // untouched.
                if (activityResult.getResultCode() == -1) {
                    Intent intent = activityResult.getData();
                    Uri data;
                    String path;
                    if (intent != null && (data = intent.getData()) != null) {
                        path = data.getPath();
                    } else {
                        path = null;
                    }
                    // selectedPath falls back to an empty string when the intent, its data or its
                    // path is null, so this branch never stores null.
                    backUpActivity.selectedPath = path == null ? "" : path;
                    TextView textView = (TextView) backUpActivity.findViewByIdCached(R.id.tvPath);
                    if (textView != null) {
                        textView.setText(backUpActivity.selectedPath);
                    }
                    // handleSelectedUri runs after the label update and receives null when the
                    // result carries no intent.
                    Intent intent2 = activityResult.getData();
                    backUpActivity.handleSelectedUri(intent2 != null ? intent2.getData() : null);
                    return;
                }
                return;
            }
            // Any kind other than 0 is treated as RecordingActivity, and only a RESULT_OK result
            // triggers refresh.
            default: {
                RecordingActivity recordingActivity = (RecordingActivity) owner;
                ActivityResult activityResult2 = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter((Object) recordingActivity, "this$0");
                if (activityResult2.getResultCode() == -1) {
                    recordingActivity.refresh();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            // Kind 2 marks a finished EPG import. Each emission stores today's date from
            // StreamUrls.currentDate under epgdataloadeddate, opens the dashboard and closes the
            // import screen.
            case 2: {
                ImportEPGActivity importEPGActivity = (ImportEPGActivity) owner;
                Boolean epgFinished = (Boolean) obj;
                Intrinsics.checkNotNullParameter((Object) importEPGActivity, "this$0");
                String currentDate = StreamUrls.currentDate();
                SharedPreferences.Editor editor = AppPreferences.editor;
                // With no preferences editor the date is not saved, but navigation still happens.
                if (editor != null) {
                    editor.putString("epgdataloadeddate", currentDate);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                importEPGActivity.startActivity(
                        new Intent(importEPGActivity, (Class<?>) DashboardActivity.class));
                importEPGActivity.finish();
                return;
            }
            // Kind 3 is a login result, and only true moves on; false leaves the login screen as
            // it is. A null Boolean throws at checkNotNullExpressionValue.
            case 3: {
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) owner;
                Boolean loginSuccess = (Boolean) obj;
                Intrinsics.checkNotNullParameter((Object) m3uLoginActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(loginSuccess, "it");
                if (loginSuccess.booleanValue()) {
                    Intent intent = new Intent(m3uLoginActivity,
                            (Class<?>) MultiUserActivity.class);
                    // The back stack is dropped before MultiUserActivity opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    m3uLoginActivity.startActivity(intent);
                    m3uLoginActivity.finish();
                    return;
                }
                return;
            }
            // Kind 5 passes a loading flag to ViewUtils.setLoadingVisible on the progress include.
            // A missing view drops the update, and a null flag throws at the null check.
            case 5: {
                SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) owner;
                Boolean loading = (Boolean) obj;
                Intrinsics.checkNotNullParameter((Object) seriesDetailActivity, "this$0");
                View includeView = seriesDetailActivity.findCachedView(R.id.include_progress_bar);
                if (includeView != null) {
                    Intrinsics.checkNotNullExpressionValue(loading, "it");
                    ViewUtils.setLoadingVisible(includeView, loading);
                    return;
                }
                return;
            }
            // Kind 6 replaces the adapter's contents with the new stream list. If the adapter does
            // not exist yet the list is dropped, and a null list throws at the null check.
            case 6: {
                StreamActivity streamActivity = (StreamActivity) owner;
                ArrayList arrayList = (ArrayList) obj;
                Intrinsics.checkNotNullParameter((Object) streamActivity, "this$0");
                StreamAdapter streamAdapter = streamActivity.streamAdapter;
                if (streamAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(arrayList, "it");
                    streamAdapter.updateList(arrayList);
                    return;
                }
                return;
            }
            // Kind 7 means categories arrived, so the progress view is hidden.
            case 7: {
                CategoryFragment categoryFragment = (CategoryFragment) owner;
                ArrayList categories = (ArrayList) obj;
                Intrinsics.checkNotNullParameter((Object) categoryFragment, "this$0");
                View includeView3 = categoryFragment.findCachedView(R.id.include_progress_bar);
                if (includeView3 != null) {
                    includeView3.setVisibility(View.GONE);
                }
                // A fresh list receives a copy of the emitted items, so later additions or
                // removals in the emitted list do not reach the fragment. A null emission yields
                // an empty list.
                ArrayList itemList = categoryFragment.categories = new ArrayList<>();
                if (categories != null) {
                    itemList.addAll(categories);
                }
                categoryFragment.updateContent();
                return;
            }
            // Kind 8 delivers the stream list for the live category dialog. The Unit value only
            // records whether the non-null branch ran, so a null emission becomes an empty list.
            case 8: {
                LiveCategoryDialog liveCategoryDialog = (LiveCategoryDialog) owner;
                ArrayList streams = (ArrayList) obj;
                Intrinsics.checkNotNullParameter((Object) liveCategoryDialog, "this$0");
                Unit unit = null;
                if (streams != null) {
                    liveCategoryDialog.streams = streams;
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    liveCategoryDialog.streams = new ArrayList<>();
                }
                View includeView2 = liveCategoryDialog.findCachedView(R.id.include_progress_bar);
                if (includeView2 != null) {
                    includeView2.setVisibility(View.GONE);
                }
                // When getContext returns null the list is not built, and only the progress bar
                // has been hidden.
                Context context = liveCategoryDialog.getContext();
                if (context != null) {
                    RecyclerView recyclerView = (RecyclerView) liveCategoryDialog.findCachedView(R.id.recyclerView);
                    if (recyclerView != null) {
                        ListLayoutUtil.applyLinearLayout(1, false, recyclerView);
                    }
                    ArrayList<StreamDataModel> arrayList3 = liveCategoryDialog.streams;
                    StreamDataModel streamDataModel = liveCategoryDialog.selectedStream;
                    CategoryModel categoryModel = liveCategoryDialog.selectedCategory;
                    StreamOptionsMenu streamOptionsMenu = liveCategoryDialog.popUpHelper;
                    // A new ChannelListAdapter is built on every emission from the current
                    // streams, the selected stream and the selected category, with a
                    // LivePlayerSelectListener bound to this dialog. popUpHelper must already be
                    // set, or the else branch throws.
                    if (streamOptionsMenu != null) {
                        liveCategoryDialog.streamAdapter = new ChannelListAdapter(context, arrayList3, streamDataModel, categoryModel, true, streamOptionsMenu, new LivePlayerSelectListener(liveCategoryDialog));
                        RecyclerView recyclerView2 = (RecyclerView) liveCategoryDialog.findCachedView(R.id.recyclerView);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(liveCategoryDialog.streamAdapter);
                        }
                        // Linear search for the first stream whose name equals the selected
                        // stream's name. For example, names [A, B, C] with B selected scroll to
                        // position 1. No match leaves the scroll position unchanged, and a null
                        // selectedStream with a non-empty list throws at checkNotNull.
                        int index = 0;
                        int size = liveCategoryDialog.streams.size();
                        // Scroll to the currently selected stream
                        while (true) {
                            if (index < size) {
                                Object obj2 = liveCategoryDialog.streams.get(index);
                                Intrinsics.checkNotNullExpressionValue(obj2, "streamList[index]");
                                StreamDataModel stream = (StreamDataModel) obj2;
                                StreamDataModel selectedStream = liveCategoryDialog.selectedStream;
                                Intrinsics.checkNotNull(selectedStream);
                                // areEqual treats two null names as equal, so a nameless selection
                                // matches the first nameless stream.
                                if (Intrinsics.areEqual(selectedStream.name, stream.name)) {
                                    RecyclerView recyclerView3 = (RecyclerView) liveCategoryDialog.findCachedView(R.id.recyclerView);
                                    if (recyclerView3 != null) {
                                        recyclerView3.scrollToPosition(index);
                                        return;
                                    }
                                    return;
                                }
                                index++;
                            } else {
                                return;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("popUpHelper");
                        throw null;
                    }
                } else {
                    return;
                }
            }
            // Kind 9 stores the categories for the stream fragment as emitted, null included.
            case 9: {
                StreamFragment streamFragment = (StreamFragment) owner;
                ArrayList categories = (ArrayList) obj;
                StreamFragment.Companion companion = StreamFragment.Companion;
                Intrinsics.checkNotNullParameter((Object) streamFragment, "this$0");
                streamFragment.categories = categories;
                boolean z = true;
                // z is true only for a non-null, non-empty list. An empty list therefore hides the
                // content and skips category selection.
                if (categories == null || !(!categories.isEmpty())) {
                    z = false;
                }
                if (z) {
                    // An existing selection is kept. Only when none exists does the first category
                    // become selected, and onCategorySelected then runs for the current selection.
                    if (streamFragment.selectedCategory == null) {
                        streamFragment.selectedCategory = (CategoryModel) categories.get(0);
                    }
                    streamFragment.onCategorySelected(streamFragment.selectedCategory);
                }
                // Setting up the category list and hiding the progress view happen whether the
                // list was empty or not.
                streamFragment.setupCategoryList();
                streamFragment.setContentVisible(z);
                View progressBar = streamFragment.getBinding().progressView;
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Any other kind delivers the player's stream list. A null or empty list is replaced
            // by a list holding just currentStream, or by an empty list if there is none, so
            // streamList is never null afterwards.
            default: {
                StreamPlayerActivity streamPlayerActivity = (StreamPlayerActivity) owner;
                ArrayList streams = (ArrayList) obj;
                StreamPlayerActivity.Companion companion2 = StreamPlayerActivity.Companion;
                Intrinsics.checkNotNullParameter((Object) streamPlayerActivity, "this$0");
                streamPlayerActivity.streamList = streams;
                if (streams == null || streams.isEmpty()) {
                    streamPlayerActivity.streamList = new ArrayList<>();
                    StreamDataModel streamDataModel3 = streamPlayerActivity.currentStream;
                    if (streamDataModel3 != null) {
                        streamPlayerActivity.streamList.add(streamDataModel3);
                    }
                }
                // With a current stream, its streamType is pushed to the shared
                // PlayerSelectedSinglton, and only live streams are then selected by name.
                StreamDataModel streamDataModel4 = streamPlayerActivity.currentStream;
                if (streamDataModel4 != null) {
                    PlayerSelectedSinglton.getInstance().setPlayerType(streamDataModel4.streamType);
                    if (streamDataModel4.isLive()) {
                        streamPlayerActivity.selectStreamByName(streamDataModel4.name);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * jsoup calls this on entering each node, and owner must be the StringBuilder that collects
     * the text. Node types other than text and br add nothing.
     */
    @Override
    public void head(Node node, int i) {
        // Element.wholeText: text nodes whole, a <br> as a line break.
        if (node instanceof TextNode) ((StringBuilder) owner).append(((TextNode) node).getWholeText());
        else if (node instanceof Element && ((Element) node).normalName().equals("br")) ((StringBuilder) owner).append("\n");
    }

    /**
     * Leaving a node adds nothing here; the interface's default tail behaviour is kept.
     */
    @Override
    public void tail(Node node, int i) {
        NodeVisitor.super.tail(node, i);
    }
}
