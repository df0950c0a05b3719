/*
 * Runnable that carries three untyped arguments and a type code, and on run casts them to what
 * that code expects before doing one UI task. Types 0 and 1 show upload speed and ping on the
 * speed test screen, 2 runs a stream search, 3 loads media on a cast device, and 4 switches a
 * folder list between its full and filtered lists. Arguments must be passed in the order and
 * classes their case casts to, or run throws a ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.models.FolderModel;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.category.StreamFragment;
import cast.MediaStatusCallback;
import app.adapters.FolderSearchState;
import app.speedtest.PingTask;
import app.speedtest.UploadSpeedTest;
import kotlin.text.StringsKt;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class SpeedTestRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public SpeedTestRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                SpeedTestActivity activity = (SpeedTestActivity) this.first;
                DecimalFormat dec = (DecimalFormat) this.second;
                UploadSpeedTest uploadTest = (UploadSpeedTest) this.third;
                // Pivot mode 1 with 0.5 on each axis turns the speed bar around its own centre,
                // from the activity's fromDegrees to its toDegrees.
                activity.rotateAnimation = new RotateAnimation(activity.fromDegrees, activity.toDegrees, 1, 0.5f, 1, 0.5f);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                RotateAnimation rotateAnimation = activity.rotateAnimation;
                if (rotateAnimation != null) {
                    rotateAnimation.setInterpolator(linearInterpolator);
                }
                RotateAnimation rotateAnimation2 = activity.rotateAnimation;
                if (rotateAnimation2 != null) {
                    // A 100 ms linear turn moves the bar at constant speed over one tenth of a
                    // second.
                    rotateAnimation2.setDuration(100L);
                }
                ((ImageView) activity.findViewByIdCached(R.id.bar_speed)).startAnimation(activity.rotateAnimation);
                // The DecimalFormat passed in decides the digits shown before the " Mbps" suffix;
                // the label is set only if the view is found.
                String uploadText = dec.format(uploadTest.getSpeed()) + " Mbps";
                TextView textView = (TextView) activity.findViewByIdCached(R.id.upl_text);
                if (textView != null) {
                    textView.setText(uploadText);
                    return;
                }
                return;
            case 1:
                DecimalFormat dec2 = (DecimalFormat) this.second;
                PingTask pingTest = (PingTask) this.third;
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.first;
                String pingText = dec2.format(pingTest.pingMillis) + " ms";
                ((TextView) speedTestActivity.findViewByIdCached(R.id.ping_text)).setText(pingText);
                return;
            case 2:
                StreamFragment fragment = (StreamFragment) this.first;
                String text = (String) this.second;
                CharSequence query = (CharSequence) this.third;
                int size = fragment.streams.size();
                // The search runs only when the fragment holds fewer than 5000 streams and text is
                // not blank; for example 4999 streams with text "abc" filters by query, while 5000
                // streams or a text of spaces does nothing. The check reads text but the search
                // uses query.
                if (size < 5000 && !StringsKt.isBlank(text)) {
                    fragment.applySearch(query.toString());
                    return;
                }
                return;
            case 3:
                MediaInfo mediaInfo = (MediaInfo) this.first;
                CastSession castSession = (CastSession) this.second;
                Context context = (Context) this.third;
                RemoteMediaClient client = castSession.getRemoteMediaClient();
                if (client != null) {
                    // The status callback is registered before load so it is in place when the
                    // load starts reporting status.
                    client.registerCallback(new MediaStatusCallback(context, client));
                }
                MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                builder.setMediaInfo(mediaInfo);
                // Playback starts on its own at position 0; with no remote client the request is
                // built but never sent.
                builder.setAutoplay(Boolean.TRUE);
                builder.setCurrentTime(0L);
                MediaLoadRequestData loadRequest = builder.build();
                if (client != null) {
                    client.load(loadRequest);
                    return;
                }
                return;
            case 4:
                FolderSearchState state = (FolderSearchState) this.first;
                String searchText = (String) this.second;
                LinearLayout emptyView = (LinearLayout) this.third;
                // An empty or null search text shows the full originalList; any other text shows
                // filteredList as it stands at this moment.
                if (TextUtils.isEmpty(searchText)) {
                    ArrayList<FolderModel> allFolders = state.originalList;
                    state.folders = allFolders;
                } else {
                    ArrayList<FolderModel> filteredFolders = state.filteredList;
                    state.folders = filteredFolders;
                }
                ArrayList<FolderModel> shownFolders = state.folders;
                // The empty view shows only when the chosen list has no folders.
                if (shownFolders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // The pending filter becomes the applied one before the adapter is told to redraw.
                state.appliedFilter = state.pendingFilter;
                state.notifyDataSetChanged();
                return;
        }
    }

    /**
     * Shortcut for the ping case: sets type 1 and stores the format, ping task and activity in the
     * slots case 1 reads.
     */
    public SpeedTestRunnable(DecimalFormat dec, PingTask pingTest, SpeedTestActivity activity) {
        this.type = 1;
        this.second = dec;
        this.third = pingTest;
        this.first = activity;
    }
}
