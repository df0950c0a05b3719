/*
 * Handles two kinds of click on a StreamFragment: kind 0 opens the sort dialog for the fragment's
 * stream type, and any other kind steps the stored liveItemType preference and rebuilds the list.
 * The toggle writes the new type through AppPreferences, clears the fragment's stream and live
 * adapters and calls setupLayoutManager. It then may run an empty filter, and on every path it
 * finishes with setupTypeToggle and then setupAdapter.
 */
package app.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.adapters.ChannelListAdapter;
import app.adapters.ChannelListAdapter.ChannelFilter;
import app.adapters.StreamAdapter;
import app.adapters.StreamAdapter.StreamFilter;
import app.dialogs.Dialogs;
import app.prefs.AppPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final StreamFragment owner;

    public ViewClickHandler(StreamFragment streamFragment, int kind) {
        this.kind = kind;
        this.owner = streamFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                StreamFragment streamFragment = this.owner;
                Context context = streamFragment.getContext();
                if (context != null) {
                    // ReloadAction is handed the fragment so the dialog's result can act on it;
                    // with no context the click does nothing.
                    Dialogs.showSortDialog(context, streamFragment.streamType, new ReloadAction(streamFragment));
                    return;
                }
                return;
            default:
                StreamFragment streamFragment2 = this.owner;
                SharedPreferences sharedPreferences = AppPreferences.preferences;
                // Missing preferences and a missing key both read as type 1.
                int h10 = sharedPreferences != null ? sharedPreferences.getInt("liveItemType", 1) : 1;
                // Cycles the live item type 1 -> 2 -> 3 -> 1
                if (h10 != 1) {
                    if (h10 != 2) {
                        // Any stored value other than 1 or 2, e.g. 3 or 0, turns grid off and
                        // resets to 1; 1 gives 2 and 2 gives 3, both with grid on.
                        if (h10 != 3) {
                            streamFragment2.useGrid = false;
                        } else {
                            streamFragment2.useGrid = false;
                        }
                        h10 = 1;
                    } else {
                        streamFragment2.useGrid = true;
                        h10 = 3;
                    }
                } else {
                    streamFragment2.useGrid = true;
                    h10 = 2;
                }
                // put and apply are each skipped when the shared editor is null, and then the new
                // type is not stored.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putInt("liveItemType", h10);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                // Both adapters are cleared before setupLayoutManager, so only adapters that exist
                // after that call can be filtered below.
                streamFragment2.streamAdapter = null;
                streamFragment2.liveAdapter = null;
                streamFragment2.setupLayoutManager();
                // Only live streams at type 1 take the channel list path; every other case falls
                // through to the stream adapter path.
                if (Intrinsics.areEqual(streamFragment2.streamType, "live")) {
                    SharedPreferences sharedPreferences2 = AppPreferences.preferences;
                    // Read again from preferences rather than taken from h10, so the branch
                    // follows what the preferences now return.
                    int h11 = sharedPreferences2 != null ? sharedPreferences2.getInt("liveItemType", 1) : 1;
                    if (h11 == 1) {
                        ChannelListAdapter channelListAdapter = streamFragment2.liveAdapter;
                        if (channelListAdapter != null) {
                            channelListAdapter.getFilter().filter("");
                        }
                        streamFragment2.setupTypeToggle();
                        streamFragment2.setupAdapter();
                        return;
                    }
                }
                StreamAdapter streamAdapter = streamFragment2.streamAdapter;
                if (streamAdapter != null) {
                    new StreamFilter(streamAdapter).filter("");
                }
                // setupTypeToggle runs before setupAdapter on both paths.
                streamFragment2.setupTypeToggle();
                streamFragment2.setupAdapter();
                return;
        }
    }
}
