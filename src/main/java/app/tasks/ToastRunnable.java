/*
 * Runs one deferred UI or player action chosen by the integer kind, reading two untyped operands
 * whose types depend on that kind. Kind 1 filters a stream fragment's category adapter by a query.
 * Kind 2 applies a clamped seek to an ExoPlayer and schedules a 3-second overlay reset. Kinds 3
 * and 4 update VPN status screens, and kind 4 also maps status strings onto the activity's
 * connected flag, the shared VpnState.active flag, the button label and the ripple animation. Kind
 * 7 reports a disabled video renderer, and all other kinds forward a video id to YouTube player
 * listeners.
 */
package app.tasks;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.adapters.CategoryAdapter;
import app.category.StreamFragment;
import config.VpnState;

import com.velbevel.devplayer.player.ExternalVideoPlayerActivity;
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.hydrapro.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.skyfishjy.library.RippleBackground;

import java.util.Collection;

import vpn.VpnConnector;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

public final class ToastRunnable implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    /**
     * Operands must follow the order run() casts them in: kind 3 takes the activity first and the
     * status second, while kind 4 takes the status first and the activity second.
     */
    public ToastRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        arg1 = first;
        arg2 = second;
    }

    @Override
    public final void run() {
        // Serves as the not-empty result of the ternary in kind 1, so comparing that result with 0
        // reads as a not-empty check.
        int zero = 0;
        switch (kind) {
            case 1: {
                StreamFragment fragment = (StreamFragment) arg1;
                CharSequence query = (CharSequence) arg2;
                CategoryAdapter streamAdapter = fragment.categoryAdapter;
                if (streamAdapter != null) {
                    Collection collection = fragment.categories;
                    // The expression is 1 for a null or empty category list and 0 otherwise, so an
                    // empty list gives 1 and the case returns without filtering.
                    if ((collection == null || collection.isEmpty() ? 1 : zero) == 0) {
                        // A new filter is built over the current adapter on each call; a null
                        // query would throw NullPointerException at toString().
                        new CategoryAdapter.CategoryFilter(streamAdapter).filter(query.toString());
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                SimpleExoPlayer videoPlayer = (SimpleExoPlayer) arg1;
                ExternalVideoPlayerActivity activity = (ExternalVideoPlayerActivity) arg2;
                // Position 5000 with seekOffset -8000 sums to -3000, so the player seeks to 0L
                // instead of a negative time.
                if (videoPlayer.getCurrentPosition() + activity.seekOffset > 0) {
                    videoPlayer.seekTo(videoPlayer.getCurrentPosition() + activity.seekOffset);
                } else {
                    videoPlayer.seekTo(0L);
                }
                Handler mHandler = activity.handler;
                if (mHandler != null) {
                    // Clearing the whole queue cancels a reset posted by an earlier seek, so the
                    // overlay hides 3000 ms after the last seek rather than the first.
                    mHandler.removeCallbacksAndMessages(null);
                }
                Handler mHandler2 = activity.handler;
                if (mHandler2 != null) {
                    mHandler2.postDelayed(() -> {
                        // The seek is done: the offset starts again from zero and the overlay goes.
                        activity.seekOffset = 0;
                        View overlay = activity.findViewById(R.id.ll_seek_overlay);
                        if (overlay != null) {
                            overlay.setVisibility(View.GONE);
                        }
                    }, 3000L);
                    return;
                }
                return;
            }
            case 3: {
                ConnectVpnActivity activity = (ConnectVpnActivity) arg1;
                String status = (String) arg2;
                // The status string is passed unchanged to the activity.
                activity.setStatusText(status);
                return;
            }
            case 4: {
                String status = (String) arg1;
                VPNConnectActivity activity = (VPNConnectActivity) arg2;
                // A null or empty status leaves the label as it was; otherwise the label shows the
                // R.string.status text, then " : ", then the status, such as CONNECTED.
                if (!(status == null || status.length() == 0)) {
                    String message = activity.getString(R.string.status) + " : " + status;
                    TextView textView = (TextView) activity.findViewByIdCached(R.id.tvStatus);
                    if (textView != null) {
                        textView.setText(message);
                    }
                }
                // A null status must stop here, because a switch on a null String throws
                // NullPointerException.
                if (status == null) {
                    return;
                }
                // Matching is exact and case-sensitive; any other status changes nothing beyond
                // the label set above.
                switch (status) {
                    case "CONNECTED": {
                        // The connected state does not change VpnState.active; only the failure
                        // cases below reset it.
                        activity.connected = true;
                        RippleBackground rippleBackground = (RippleBackground) activity.findViewByIdCached(R.id.pulsator);
                        if (rippleBackground != null) {
                            rippleBackground.stopRippleAnimation();
                        }
                        Button button = (Button) activity.findViewByIdCached(R.id.btn_positive);
                        if (button == null) {
                            return;
                        }
                        button.setText(activity.getString(R.string.disconnect));
                        return;
                    }
                    case "USER_VPN_PASSWORD":
                    case "Need Username and Password": {
                        // Credentials are required: reset the UI and drop the connection.
                        activity.connected = false;
                        VpnState.active = false;
                        Button button2 = (Button) activity.findViewByIdCached(R.id.btn_positive);
                        if (button2 != null) {
                            button2.setText(activity.getString(R.string.connect));
                        }
                        RippleBackground rippleBackground2 = (RippleBackground) activity.findViewByIdCached(R.id.pulsator);
                        if (rippleBackground2 != null) {
                            rippleBackground2.stopRippleAnimation();
                        }
                        // Without a stored connection the UI and flags are still reset, but
                        // nothing is disconnected.
                        VpnConnector vpnConnector = activity.connection;
                        if (vpnConnector == null) {
                            return;
                        }
                        vpnConnector.disconnect();
                        return;
                    }
                    // These stopped or failed states reset the same flags, button and ripple as
                    // the credentials case but do not call disconnect.
                    case "Not running":
                    case "AUTH_FAILED":
                    case "Exiting":
                    case "NOPROCESS":
                    case "USER_VPN_PERMISSION":
                    case "FAILED": {
                        activity.connected = false;
                        VpnState.active = false;
                        Button button3 = (Button) activity.findViewByIdCached(R.id.btn_positive);
                        if (button3 != null) {
                            button3.setText(activity.getString(R.string.connect));
                        }
                        RippleBackground rippleBackground3 = (RippleBackground) activity.findViewByIdCached(R.id.pulsator);
                        if (rippleBackground3 == null) {
                            return;
                        }
                        rippleBackground3.stopRippleAnimation();
                        return;
                    }
                    default:
                        return;
                }
            }
            case 7: {
                VideoRendererEventListener.EventDispatcher dispatcher = (VideoRendererEventListener.EventDispatcher) arg1;
                DecoderCounters counters = (DecoderCounters) arg2;
                // Synchronizing on the counters makes their latest values visible to this thread.
                synchronized (counters) {
                }
                // The dispatcher gets the same counters object after the lock on it has been
                // released.
                dispatcher.disabled(counters);
                return;
            }
            default: {
                // Kinds 5, 6 and any value other than 1 to 4 and 7 reach here; arg1 must be the
                // bridge callbacks and arg2 the video id string.
                YouTubePlayerBridge.YouTubePlayerBridgeCallbacks bridge = (YouTubePlayerBridge.YouTubePlayerBridgeCallbacks) arg1;
                String videoId = (String) arg2;
                for (YouTubePlayerListener listener : bridge.getListeners()) {
                    listener.onVideoId(bridge.getInstance(), videoId);
                }
                return;
            }
        }
    }
}
