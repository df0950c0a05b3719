/*
 * Starts playback of one MediaInfo on a Cast receiver. run() gets the session's remote media
 * client, attaches a MediaStatusCallback to it, then sends a load request that autoplays from
 * position zero. If the session has no remote client, nothing is registered or loaded.
 */
package app.dialogs;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import cast.MediaStatusCallback;

public final class CastMediaLoader implements Runnable {

    public final MediaInfo mediaInfo;
    public final CastSession castSession;
    public final Context context;

    public CastMediaLoader(MediaInfo mediaInfo, CastSession castSession, Context context) {
        this.mediaInfo = mediaInfo;
        this.castSession = castSession;
        this.context = context;
    }

    @Override
    public final void run() {
        MediaInfo mediaInfo = this.mediaInfo;
        CastSession castSession = this.castSession;
        Context context = this.context;
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        if (client != null) {
            // The callback is registered before load() so it is already attached when the load
            // starts reporting status.
            client.registerCallback(new MediaStatusCallback(context, client));
        }
        MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
        builder.setMediaInfo(mediaInfo);
        builder.setAutoplay(Boolean.TRUE);
        // Position 0 ms means playback starts at the beginning, not from a resume point.
        builder.setCurrentTime(0L);
        MediaLoadRequestData loadRequest = builder.build();
        if (client != null) {
            client.load(loadRequest);
        }
    }
}
