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
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;

import cast.MediaStatusCallback;

import app.prefs.AppPreferences;
import kotlin.jvm.internal.Ref;

/**
 * Menu for a live stream. Item ids 0 to size-1 pick an entry of externalPlayerList, and fixed ids
 * pick cast, MX or VLC.
 */
public final class ExternalPlayerMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ArrayList externalPlayerList;
    public final Context context;
    public final EpgListing model;
    public final String streamId;
    public final PopupMenu popup;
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
        // Starts at 1 and drops to 0 when the live URL is empty. Only one switch case runs per
        // click, so the flag is never reused.
        int valid = 1;
        try {
            if (!arrayList.isEmpty()) {
                int size = arrayList.size();
                // Stops at the first id that equals a list position. An id outside 0..size-1
                // launches nothing here.
                while (index < size) {
                    int next = index + 1;
                    if (menuItem.getItemId() == index) {
                        Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                        intent.putExtra("url", StreamUrls.getLiveUrl(epgListing, str));
                        // Entries must be ExternalPlayerModelClass. A wrong type throws, the catch
                        // below only prints it, and the switch still runs.
                        intent.putExtra("app_name", ((ExternalPlayerModelClass) arrayList.get(index)).getAppName());
                        intent.putExtra("package_name", ((ExternalPlayerModelClass) arrayList.get(index)).getPackageName());
                        // The launch needs isReady and isActive; isActive counts as true when
                        // there is no preference store or key.
                        if (AppUtils.isReady()) {
                            SharedPreferences sharedPreferences = AppPreferences.preferences;
                            if (sharedPreferences != null ? sharedPreferences.getBoolean("isActive", true) : true) {
                                context.startActivity(intent);
                            }
                        }
                        break;
                    }
                    index = next;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every click, after the list lookup.
        switch (menuItem.getItemId()) {
            case R.id.play_with_cast:
                // With no cast session, nothing is loaded.
                CastSession castSession = (CastSession) ref.element;
                if (castSession != null) {
                    String liveUrl = StreamUrls.getLiveUrl(epgListing, str);
                    if (liveUrl.length() <= 0) {
                        valid = 0;
                    }
                    if (valid != 0) {
                        MediaMetadata mediaMetadata = new MediaMetadata(1);
                        String title = epgListing.getTitle();
                        // A null title is sent as an empty string.
                        if (title == null) {
                            title = "";
                        }
                        mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", title);
                        MediaInfo.Builder builder = new MediaInfo.Builder(liveUrl);
                        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
                        builder.setContentType("video/mp4");
                        builder.setMetadata(mediaMetadata);
                        MediaInfo mediaInfo = builder.build();
                        RemoteMediaClient client = castSession.getRemoteMediaClient();
                        if (client != null) {
                            // The status callback is created with this client and handed over
                            // before the load request is sent. A null client skips both.
                            client.registerCallback(new MediaStatusCallback(context, client));
                        }
                        // Same load request setup as CastMediaLoader.
                        MediaLoadRequestData.Builder builder2 = new MediaLoadRequestData.Builder();
                        builder2.setMediaInfo(mediaInfo);
                        builder2.setAutoplay(Boolean.TRUE);
                        builder2.setCurrentTime(0L);
                        MediaLoadRequestData loadRequest = builder2.build();
                        if (client != null) {
                            client.load(loadRequest);
                        }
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
                // Runs even when the gates or an empty URL stopped the launch.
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
