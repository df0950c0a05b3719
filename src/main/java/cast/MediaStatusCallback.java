/*
 * Shows a long toast when the receiver reports an idle player whose idle reason is an error. The
 * callback removes itself from the client on its first status update, whatever that status is.
 * Both fields are final and fixed when the callback is built.
 */
package cast;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.velbevel.hydrapro.R;

/**
 * Registered on the client just before a cast load, so it sees the receiver's answer to that load:
 * a load that ended in an error is shown, and the callback takes itself off the client after the
 * first status.
 */
public class MediaStatusCallback extends RemoteMediaClient.Callback {
    public final Context context;
    public final RemoteMediaClient client;

    public MediaStatusCallback(Context context, RemoteMediaClient client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public void onStatusUpdated() {
        MediaStatus status = client.getMediaStatus();
        // A null status shows nothing, and so does an idle player whose reason is anything other
        // than an error, such as a finished item.
        if (status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                && status.getIdleReason() == MediaStatus.IDLE_REASON_ERROR) {
            Toast.makeText(context, R.string.playback_error_message, Toast.LENGTH_LONG).show();
        }
        // Because it unregisters on every update, a later failure on the same client is reported
        // only if a new callback is registered for it.
        client.unregisterCallback(this);
    }
}
