/*
 * Handles a click in an episode's playback popup. Item ids equal to positions in the external
 * player list launch PlayExternalPlayerActivity with the episode URL and that player's app and
 * package names. The id is then checked against the cast, MX and VLC resource ids. Cast passes the
 * session held in the shared Ref to CastLauncher. MX and VLC open the URL in that player when
 * AppUtils.isReady() and the "isActive" preference allow, then dismiss the popup.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.hydrapro.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

import app.prefs.AppPreferences;
import kotlin.jvm.internal.Ref;

public final class EpisodeExternalPlayerMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Elements are cast to ExternalPlayerModelClass, and item id n refers to element n.
     */
    public final ArrayList externalPlayerList;
    public final Context context;
    public final EpisodeSeasonModel model;
    public final PopupMenu popup;
    /**
     * This Ref holder is read at click time, so a session stored into it after construction is the
     * one used.
     */
    public final Ref.ObjectRef castSession;
    public final String castExtra;
    public EpisodeExternalPlayerMenuClickListener(ArrayList arrayList, Context context, EpisodeSeasonModel episodeSeasonModel, PopupMenu popupMenu, Ref.ObjectRef ref, String str) {
        this.externalPlayerList = arrayList;
        this.context = context;
        this.model = episodeSeasonModel;
        this.popup = popupMenu;
        this.castSession = ref;
        this.castExtra = str;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ArrayList arrayList = this.externalPlayerList;
        Context context = this.context;
        EpisodeSeasonModel episodeSeasonModel = this.model;
        PopupMenu popupMenu = this.popup;
        Ref.ObjectRef ref = this.castSession;
        String str = this.castExtra;
        // Scans indexes 0 to size-1 for one equal to the item id. For example, with three players,
        // id 2 starts the third entry and id 5 matches none.
        int index = 0;
        try {
            if (!arrayList.isEmpty()) {
                int size = arrayList.size();
                while (index < size) {
                    int next = index + 1;
                    if (menuItem.getItemId() == index) {
                        Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                        intent.putExtra("url", StreamUrls.getEpisodeUrl(episodeSeasonModel));
                        intent.putExtra("app_name", ((ExternalPlayerModelClass) arrayList.get(index)).getAppName());
                        intent.putExtra("package_name", ((ExternalPlayerModelClass) arrayList.get(index)).getPackageName());
                        context.startActivity(intent);
                        break;
                    }
                    index = next;
                }
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is printed and swallowed, so the
            // switch below still runs.
            e.printStackTrace();
        }
        // Runs on every click, whether or not the scan above started an activity.
        switch (menuItem.getItemId()) {
            case R.id.play_with_cast:
                // ref.element is cast to CastSession as it is, so a null value is passed on to
                // CastLauncher.
                CastLauncher.start(context, (CastSession) ref.element, episodeSeasonModel, str);
                break;
            case R.id.play_with_mx:
                if (AppUtils.isReady()) {
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    // A missing preferences object counts as true, the same as a missing key.
                    if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                        StreamUrls.openInExternalPlayer(context, StreamUrls.getEpisodeUrl(episodeSeasonModel), "mx");
                    }
                }
                // The MX and VLC branches dismiss the popup even when the checks skipped opening
                // the player; the cast branch does not dismiss it here.
                popupMenu.dismiss();
                break;
            case R.id.play_with_vlc:
                if (AppUtils.isReady()) {
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                        StreamUrls.openInExternalPlayer(context, StreamUrls.getEpisodeUrl(episodeSeasonModel), "vlc");
                    }
                }
                popupMenu.dismiss();
                break;
        }
        return false;
    }
}
