/*
 * Handles a live channel's playback popup, where StreamUrls.getLiveUrl builds the URL from an
 * EpgListing and a stream id. Item ids equal to positions in the external player list start
 * PlayExternalPlayerActivity with that player's names, but only when AppUtils.isReady() and the
 * "isActive" preference allow. The same id is then checked against the cast, MX and VLC ids. Cast
 * builds MediaInfo from the URL and title and runs CastMediaLoader directly; MX and VLC open the
 * URL in that player and dismiss the popup. An empty URL stops cast, MX and VLC.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.hydrapro.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;


import app.prefs.AppPreferences;
import kotlin.jvm.internal.Ref;

public final class ExternalPlayerMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ArrayList externalPlayerList;
    public final Context context;
    public final EpgListing model;
    /**
     * Combined with the listing by getLiveUrl, and each branch rebuilds the URL at click time.
     */
    public final String streamId;
    public final PopupMenu popup;
    /**
     * Read when the item is clicked; a null element skips casting entirely.
     */
    public final Ref.ObjectRef castSession;

    public ExternalPlayerMenuClickListener(ArrayList arrayList, Context context, EpgListing epgListing, String str, PopupMenu popupMenu, Ref.ObjectRef ref) {
        this.externalPlayerList = arrayList;
        this.context = context;
        this.model = epgListing;
        this.streamId = str;
        this.popup = popupMenu;
        this.castSession = ref;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ArrayList arrayList = this.externalPlayerList;
        Context context = this.context;
        EpgListing epgListing = this.model;
        String str = this.streamId;
        PopupMenu popupMenu = this.popup;
        Ref.ObjectRef ref = this.castSession;
        int index = 0;
        // Flag for the branches below: 1 means the URL is non-empty, 0 means it is empty. Only one
        // switch branch runs per click.
        int valid = 1;
        try {
            if (!arrayList.isEmpty()) {
                int size = arrayList.size();
                // Index n matches item id n. For example, with two players, ids 0 and 1 launch
                // them and id 2 reaches only the switch.
                while (index < size) {
                    int next = index + 1;
                    if (menuItem.getItemId() == index) {
                        Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                        intent.putExtra("url", StreamUrls.getLiveUrl(epgListing, str));
                        intent.putExtra("app_name", ((ExternalPlayerModelClass) arrayList.get(index)).getAppName());
                        intent.putExtra("package_name", ((ExternalPlayerModelClass) arrayList.get(index)).getPackageName());
                        // Unlike the episode listener, this launch is gated on the ready check and
                        // the "isActive" preference, though the intent is built either way.
                        if (AppUtils.isReady()) {
                            SharedPreferences sharedPreferences = AppPreferences.preferences;
                            if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                                context.startActivity(intent);
                            }
                        }
                        // Ends the scan at the matching index, whether or not the activity was
                        // started.
                        break;
                    }
                    index = next;
                }
            }
        } catch (Exception e) {
            // Exceptions from the scan or launch are printed and swallowed so the switch still
            // runs.
            e.printStackTrace();
        }
        switch (menuItem.getItemId()) {
            case R.id.play_with_cast:
                CastSession castSession = (CastSession) ref.element;
                if (castSession != null) {
                    String liveUrl = StreamUrls.getLiveUrl(epgListing, str);
                    // An empty URL leaves valid at 0, so nothing is cast, and this branch does not
                    // dismiss the popup.
                    if (liveUrl.length() <= 0) {
                        valid = 0;
                    }
                    if (valid != 0) {
                        // The same media and load request as the stream menu's cast.
                        new CastMediaLoader(CastHelper.mediaInfo(liveUrl, epgListing.getTitle(), null), castSession, context).run();
                    }
                }
                break;
            case R.id.play_with_mx:
                if (AppUtils.isReady()) {
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                        String liveUrl = StreamUrls.getLiveUrl(epgListing, str);
                        if (liveUrl.length() <= 0) {
                            valid = 0;
                        }
                        if (valid != 0) {
                            StreamUrls.openInExternalPlayer(context, liveUrl, "mx");
                        }
                    }
                }
                // Dismissed whether or not the player was opened.
                popupMenu.dismiss();
                break;
            case R.id.play_with_vlc:
                if (AppUtils.isReady()) {
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                        String liveUrl = StreamUrls.getLiveUrl(epgListing, str);
                        if (liveUrl.length() <= 0) {
                            valid = 0;
                        }
                        if (valid != 0) {
                            StreamUrls.openInExternalPlayer(context, liveUrl, "vlc");
                        }
                    }
                }
                popupMenu.dismiss();
                break;
        }
        return false;
    }
}
