/*
 * Handles a stream-menu button that moves from the current dialog to the create-playlist dialog,
 * passing along the same stream model, type data and callback.
 */
package app.stream.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velbevel.devplayer.models.StreamDataModel;

import app.callbacks.StreamCallback;
import callbacks.StreamTypeData;

public final class StreamActionClickListener implements View.OnClickListener {
    public final StreamCallback callback;
    public final Context context;
    public final Dialog dialog;
    public final DialogManager owner;
    public final StreamDataModel model;
    public final StreamTypeData streamType;

    public StreamActionClickListener(Dialog dialog, DialogManager dialogManager, Context context, StreamDataModel streamDataModel, StreamTypeData streamTypeData, StreamCallback streamCallback) {
        this.dialog = dialog;
        owner = dialogManager;
        this.context = context;
        model = streamDataModel;
        streamType = streamTypeData;
        callback = streamCallback;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        DialogManager dialogManager = owner;
        Context context = this.context;
        StreamDataModel streamDataModel = model;
        StreamTypeData streamTypeData = streamType;
        StreamCallback streamCallback = callback;
        // The current dialog is hidden, not dismissed, before the DialogManager is asked to show
        // the create-playlist dialog for this stream.
        dialog.hide();
        dialogManager.showCreatePlaylistDialog(context, streamDataModel, streamTypeData, streamCallback);
    }
}
