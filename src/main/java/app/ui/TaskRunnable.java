/*
 * A single Runnable type that carries a target, a payload and a kind code, and when run performs
 * one of several small UI or player actions on that target. Kind 0 updates an import loading
 * label, and kinds 1 and 2 filter the stream and category lists. Kind 4 reports a first rendered
 * video frame, and kind 5 fans a playback-rate change out to YouTube listeners. Every other kind
 * treats the pair as a VPN connector and a status string. Target and payload are cast to the types
 * the kind expects, so a mismatched pair fails with ClassCastException when run.
 */
package app.ui;

import android.util.Log;
import android.view.Surface;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.hydrapro.R;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.Collection;

import app.adapters.CategoryAdapter;
import app.adapters.StreamAdapter;
import app.category.StreamCategoryFragment;
import config.VpnState;
import vpn.VpnConnector;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The kind selects which posted task to run on target with payload.
        switch (kind) {
            case 0: {
                ImportM3uActivity activity = (ImportM3uActivity) target;
                String text = (String) payload;
                // When findCachedViewById returns null, the text is dropped.
                TextView view = (TextView) activity.findCachedViewById(R.id.tvLoading);
                if (view != null) {
                    view.setText(text);
                }
                return;
            }
            case 1: {
                StreamActivity activity = (StreamActivity) target;
                CharSequence query = (CharSequence) payload;
                StreamAdapter adapter = activity.streamAdapter;
                if (adapter != null) {
                    Collection streams = activity.streams;
                    // Filtering is skipped while no adapter exists or the stream collection is
                    // null or empty; an empty query is still passed on.
                    if (streams != null && !streams.isEmpty()) {
                        new StreamAdapter.StreamFilter(adapter).filter(query.toString());
                    }
                }
                return;
            }
            case 2: {
                String query = (String) payload;
                StreamCategoryFragment fragment = (StreamCategoryFragment) target;
                // Unlike kind 1, a null or empty query returns without filtering the category
                // list.
                if (query != null && query.length() != 0) {
                    CategoryAdapter adapter = fragment.categoryAdapter;
                    if (adapter != null) {
                        new CategoryAdapter.CategoryFilter(adapter).filter(query);
                    }
                }
                return;
            }
            case 4: {
                VideoRendererEventListener.EventDispatcher eventDispatcher = (VideoRendererEventListener.EventDispatcher) target;
                Surface surface = (Surface) payload;
                eventDispatcher.renderedFirstFrame(surface);
                return;
            }
            case 5: {
                YouTubePlayerBridge.YouTubePlayerBridgeCallbacks callbacks = (YouTubePlayerBridge.YouTubePlayerBridgeCallbacks) target;
                PlayerConstants.PlaybackRate playbackRate = (PlayerConstants.PlaybackRate) payload;
                // Every listener registered with the callbacks receives the same instance and
                // rate.
                for (YouTubePlayerListener listener : callbacks.getListeners()) {
                    listener.onPlaybackRateChange(callbacks.getInstance(), playbackRate);
                }
                return;
            }
            // Reached by kind 3 and by any code other than 0, 1, 2, 4 and 5.
            default: {
                VpnConnector vpnConnector = (VpnConnector) target;
                String status = (String) payload;
                // Only the exact strings CONNECTED and AUTH_FAILED act; any other status does
                // nothing, and a null status throws NullPointerException.
                if (status.equals("CONNECTED")) {
                    Log.e("status", "connected");
                    // The shared VpnState flag is set before the connector is told of success.
                    VpnState.active = true;
                    vpnConnector.onConnectionResult(true);
                }
                if (status.equals("AUTH_FAILED")) {
                    Toast.makeText(vpnConnector.context, "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
                    vpnConnector.onConnectionResult(false);
                }
                return;
            }
        }
    }

    /**
     * Shortcut for the category filter: the kind is fixed at 2.
     */
    public TaskRunnable(String payload, StreamCategoryFragment target) {
        this.kind = 2;
        this.payload = payload;
        this.target = target;
    }
}
