/*
 * Handles an episode's popup menu with two items. play starts in-app playback through
 * StreamUrls.playEpisode with the episode and its list. play_with_cast passes the stored
 * CastSession to CastLauncher. Other item ids do nothing, and false is returned each time.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.hydrapro.R;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

import app.prefs.AppPreferences;

public final class EpisodeMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final Context context;
    public final EpisodeSeasonModel model;
    /**
     * Passed whole to playEpisode together with the selected episode.
     */
    public final ArrayList episodeList;
    /**
     * Captured once at construction, so a session that starts later is not seen by this listener.
     */
    public final CastSession castSession;
    public final String castExtra;

    public EpisodeMenuClickListener(Context context, EpisodeSeasonModel episodeSeasonModel, ArrayList arrayList, CastSession castSession, String str) {
        this.context = context;
        this.model = episodeSeasonModel;
        this.episodeList = arrayList;
        this.castSession = castSession;
        this.castExtra = str;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Context context = this.context;
        EpisodeSeasonModel episodeSeasonModel = this.model;
        ArrayList arrayList = this.episodeList;
        CastSession castSession = this.castSession;
        String str = this.castExtra;
        int itemId = menuItem.getItemId();
        if (itemId != R.id.play) {
            if (itemId == R.id.play_with_cast) {
                CastLauncher.start(context, castSession, episodeSeasonModel, str);
            }
        } else if (AppUtils.isReady()) {
            SharedPreferences sharedPreferences = AppPreferences.preferences;
            // Playback needs both AppUtils.isReady() and the "isActive" preference; missing
            // preferences or a missing key count as true.
            if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                StreamUrls.playEpisode(context, episodeSeasonModel, arrayList, null);
            }
        }
        return false;
    }
}
