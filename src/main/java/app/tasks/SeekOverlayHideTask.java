/*
 * Runs one deferred action chosen by the integer kind, reading two untyped operands whose types
 * depend on that kind. Kinds 1 and 3 move an IJK player or an ExoPlayer by the activity's pending
 * seekOffset, clamped at zero. They then clear the activity handler's queue and post a reset for 3
 * seconds later that clears the offset and hides the seek overlay. Kind 2 shows a toast, kind 4
 * reports an audio input format change, and every other kind forwards a playback quality to the
 * bridge's listeners.
 */
package app.tasks;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity;
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;
import com.velbevel.ndplayer.player.FilePlayerActivity;
import com.velbevel.hydrapro.R;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

public final class SeekOverlayHideTask implements Runnable {
    /**
     * Selects the branch in run(); arg1 and arg2 are cast there to the types that branch expects,
     * so a mismatch throws ClassCastException when the task runs.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    /**
     * Builds a kind 2 task, storing the message in arg1 and the activity in arg2, the reverse of
     * the parameter order.
     */
    public SeekOverlayHideTask(Activity context, String message) {
        kind = 2;
        arg1 = message;
        arg2 = context;
    }

    /**
     * Callers must pass first and second in the order run() casts them, for example the IJK player
     * first and the MyMoviePlayerActivity second for kind 1.
     */
    public SeekOverlayHideTask(Object first, Object second, int kind) {
        this.kind = kind;
        arg1 = first;
        arg2 = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                IJKPlayerVOD player = (IJKPlayerVOD) arg1;
                MyMoviePlayerActivity activity = (MyMoviePlayerActivity) arg2;
                // Apply the pending seek offset, never seeking before the start.
                if (player.getCurrentPosition() + activity.seekOffset > 0) {
                    // With position 10000 and seekOffset -15000 the sum is -5000, so the else
                    // branch seeks to 0; with seekOffset 20000 it seeks to 30000.
                    player.seekTo(player.getCurrentPosition() + activity.seekOffset);
                } else {
                    player.seekTo(0);
                }
                Handler handler = activity.handler;
                if (handler != null) {
                    // Removing every pending callback cancels the reset posted by an earlier seek,
                    // so repeated seeks keep the overlay up until 3000 ms after the last one.
                    handler.removeCallbacksAndMessages(null);
                }
                Handler mHandler = activity.handler;
                if (mHandler != null) {
                    // If the activity has no handler, nothing is posted, so the offset is not
                    // cleared and the overlay stays visible.
                    mHandler.postDelayed(() -> {
                        // The seek is done: the offset starts again from zero and the overlay goes.
                        activity.seekOffset = 0;
                        View overlay = activity.findViewById(R.id.ll_seek_overlay);
                        if (overlay != null) {
                            overlay.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }
                return;
            }
            case 2: {
                Activity context = (Activity) arg2;
                String message = (String) arg1;
                // The toast is built with the values 3000 and 3 as given and shown at once, on
                // whatever thread runs this task.
                app.dialogs.ToastUtils.makeToast(context, message, 3000, 3).show();
                return;
            }
            case 3: {
                SimpleExoPlayer videoPlayer = (SimpleExoPlayer) arg1;
                FilePlayerActivity activity = (FilePlayerActivity) arg2;
                // Same clamped seek as kind 1, but ExoPlayer positions are long, so the floor is
                // 0L.
                if (videoPlayer.getCurrentPosition() + activity.seekOffset > 0) {
                    videoPlayer.seekTo(videoPlayer.getCurrentPosition() + activity.seekOffset);
                } else {
                    videoPlayer.seekTo(0L);
                }
                Handler handler2 = activity.handler;
                if (handler2 != null) {
                    handler2.removeCallbacksAndMessages(null);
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
                }
                return;
            }
            case 4: {
                AudioRendererEventListener.EventDispatcher dispatcher = (AudioRendererEventListener.EventDispatcher) arg1;
                Format format = (Format) arg2;
                // The new format is reported to the dispatcher with null as the second argument.
                dispatcher.inputFormatChanged(format, null);
                return;
            }
            // Any kind other than 0 to 4 is treated as a quality change and forwarded to every
            // listener of the bridge's owner.
            default: {
                // Each listener receives the same instance from getInstance() together with the
                // quality from arg2.
                YouTubePlayerBridge.YouTubePlayerBridgeCallbacks bridge = (YouTubePlayerBridge.YouTubePlayerBridgeCallbacks) arg1;
                PlaybackQuality playbackQuality = (PlaybackQuality) arg2;
                for (YouTubePlayerListener listener : bridge.getListeners()) {
                    listener.onPlaybackQualityChange(bridge.getInstance(), playbackQuality);
                }
                return;
            }
        }
    }
}
