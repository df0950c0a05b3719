/*
 * Handles two buttons on the stream screen, chosen by the index given at construction. Index 0
 * opens a category picker. Any other index cycles the live item layout. The layout cycle stores
 * the next type in shared preferences and drops both adapters. It then rebuilds the layout
 * manager, the type toggle and the adapters so they use the new type.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;

import kotlin.jvm.internal.Intrinsics;

import app.adapters.ChannelListAdapter;
import app.adapters.StreamAdapter;
import app.dialogs.Dialogs;
import app.prefs.AppPreferences;

import java.util.ArrayList;

public final class StreamClickListener implements View.OnClickListener {

    /**
     * 0 selects the category dialog, and every other value selects the layout cycle.
     */
    public final int index;

    public final StreamActivity activity;

    public StreamClickListener(StreamActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The next liveItemType value, derived from the one currently stored.
        int loginType;
        int emptyFlag = 1;
        switch (this.index) {
            case 0:
                StreamActivity streamActivity = this.activity;
                ArrayList<CategoryModel> arrayList = streamActivity.categories;
                // emptyFlag stays 1 for a null or empty list, so no dialog opens when there are no
                // categories.
                if (arrayList != null && !arrayList.isEmpty()) {
                    emptyFlag = 0;
                }
                if (emptyFlag == 0) {
                    ArrayList<CategoryModel> arrayList2 = streamActivity.categories;
                    Intrinsics.checkNotNull(arrayList2);
                    // Passes the current selection so the dialog can show it.
                    // CategorySelectionCallback receives the user's choice.
                    Dialogs.showCategoryDialog(streamActivity, arrayList2, streamActivity.selectedCategory, new CategorySelectionCallback(streamActivity));
                    return;
                }
                return;
            default:
                StreamActivity streamActivity2 = this.activity;
                SharedPreferences preferences = AppPreferences.preferences;
                // A missing preference store or missing key counts as type 1.
                int itemType = preferences != null ? preferences.getInt("liveItemType", 1) : 1;
                // The type cycles 1 to 2 to 3 and back to 1, and any other stored value also
                // resets to 1. itemViewFlag ends true only when the new type is 2 or 3.
                if (itemType == 1) {
                    streamActivity2.itemViewFlag = true;
                    loginType = 2;
                } else if (itemType == 2) {
                    streamActivity2.itemViewFlag = true;
                    loginType = 3;
                } else if (itemType == 3) {
                    streamActivity2.itemViewFlag = false;
                    loginType = 1;
                } else {
                    streamActivity2.itemViewFlag = false;
                    loginType = 1;
                }
                // Both writes are skipped if the shared editor is unset. apply saves in the
                // background.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("liveItemType", loginType);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                // Both adapters are cleared before the layout manager is rebuilt, so neither one
                // built for the old type is reused.
                streamActivity2.streamAdapter = null;
                streamActivity2.liveAdapter = null;
                streamActivity2.setupLayoutManager();
                // Only live content in type 1 uses the channel list adapter. Every other
                // combination filters the stream adapter instead.
                if (Intrinsics.areEqual(streamActivity2.type, "live")) {
                    SharedPreferences preferences2 = AppPreferences.preferences;
                    if ((preferences2 != null ? preferences2.getInt("liveItemType", 1) : 1) == 1) {
                        ChannelListAdapter channelListAdapter = streamActivity2.liveAdapter;
                        if (channelListAdapter != null) {
                            // An empty query clears any earlier search so every channel shows.
                            channelListAdapter.getFilter().filter("");
                        }
                        streamActivity2.setupTypeToggle();
                        streamActivity2.setupAdapters();
                        return;
                    }
                }
                StreamAdapter streamAdapter = streamActivity2.streamAdapter;
                if (streamAdapter != null) {
                    // An empty query clears any earlier search so every stream shows.
                    new StreamAdapter.StreamFilter(streamAdapter).filter("");
                }
                streamActivity2.setupTypeToggle();
                streamActivity2.setupAdapters();
                return;
        }
    }
}
