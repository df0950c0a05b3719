/*
 * Handles clicks for two different dialog buttons, chosen by which constructor built the listener.
 * In the stream-menu case it hides the current dialog and asks the DialogManager to show the
 * create-playlist dialog for the same stream and callback. In the rename case it checks the text
 * field and writes the new name into the category model. It then updates the playlist-categories
 * row for the current user, asks the callback to refresh and dismisses the dialog.
 */
package app.stream.menu;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;

import java.util.Objects;

import app.callbacks.CategoryCallback;
import app.callbacks.StreamCallback;
import callbacks.StreamTypeData;
import app.ui.click.ErrorLogger;
import crash.CrashReporter;
import app.prefs.AppPreferences;
import app.data.StreamDataBase;

// Shared listener: mode 0 opens the create-playlist dialog, mode 1 saves a renamed category.
public final class CategoryDialogListener implements View.OnClickListener {
    /**
     * Set by the constructor that was used, 0 or 1, and onClick switches on it.
     */
    public final int mode;
    /**
     * The three Object fields hold different types per mode and are cast back in onClick: mode 0
     * stores the stream model, its type data and a StreamCallback; mode 1 stores the EditText, the
     * CategoryModel and a CategoryCallback.
     */
    public final Object model;
    public final Object data;
    public final Object callback;
    public final Dialog dialog;
    public final DialogManager owner;
    public final Context context;

    public CategoryDialogListener(Dialog dialog, DialogManager dialogManager, Context context, StreamDataModel streamDataModel, StreamTypeData streamTypeData, StreamCallback streamCallback) {
        mode = 0;
        this.dialog = dialog;
        owner = dialogManager;
        this.context = context;
        model = streamDataModel;
        data = streamTypeData;
        callback = streamCallback;
    }

    public CategoryDialogListener(EditText editText, Context context, CategoryModel categoryModel, DialogManager dialogManager, CategoryCallback categoryCallback, Dialog dialog) {
        mode = 1;
        model = editText;
        this.context = context;
        data = categoryModel;
        owner = dialogManager;
        callback = categoryCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default:
                Dialog dialog = this.dialog;
                DialogManager dialogManager = owner;
                Context context = this.context;
                StreamDataModel streamDataModel = (StreamDataModel) model;
                StreamTypeData streamTypeData = (StreamTypeData) data;
                StreamCallback streamCallback = (StreamCallback) callback;
                // hide() only hides this dialog; it is not dismissed before the next one is shown.
                dialog.hide();
                dialogManager.showCreatePlaylistDialog(context, streamDataModel, streamTypeData, streamCallback);
                return;
            case 1:
                EditText editText = (EditText) model;
                Context context2 = this.context;
                CategoryModel categoryModel = (CategoryModel) data;
                DialogManager manager = owner;
                CategoryCallback categoryCallback = (CategoryCallback) callback;
                Dialog dialog2 = this.dialog;
                // String.valueOf on a null field yields the text "null", so only a present field
                // with empty text fails here, and the dialog then stays open with an error on the
                // field.
                if (String.valueOf(editText != null ? editText.getText() : null).length() == 0) {
                    if (editText != null) {
                        editText.setError(context2.getString(R.string.required));
                    }
                    if (editText != null) {
                        editText.requestFocus();
                    }
                    if (editText != null) {
                        editText.requestFocusFromTouch();
                    }
                    return;
                } else {
                    // The model is changed in memory before the database write, so it keeps the
                    // new name even if the update below fails.
                    categoryModel.categoryName = String.valueOf(editText != null ? editText.getText() : null);
                    StreamDataBase streamDataBase = manager.streamDataBase;
                    Objects.requireNonNull(streamDataBase);
                    try {
                        try {
                            streamDataBase.db = streamDataBase.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("category_name", categoryModel.categoryName);
                            SQLiteDatabase database = streamDataBase.db;
                            if (database != null) {
                                SharedPreferences preferences = AppPreferences.preferences;
                                // A missing preferences object or a missing userId key both give
                                // "-1" as the user id.
                                String userId = preferences != null ? preferences.getString("userId", "-1") : null;
                                // Only a row matching both the current user and this category id
                                // is renamed; if none matches, nothing changes and no error is
                                // raised.
                                database.update("table_playlist_categories", contentValues, "userid='" + (userId != null ? userId : "-1") + "' AND category_id=" + categoryModel.categoryId, null);
                            }
                        } catch (Exception e) {
                            // Failures are printed, logged and reported, then swallowed, so the
                            // refresh and dismissal below still run.
                            e.printStackTrace();
                            ErrorLogger.log(streamDataBase, String.valueOf(e.getCause()));
                            CrashReporter.report(e, null, 2);
                        }
                        // Runs after every non-empty submission, whether or not the update
                        // succeeded.
                        categoryCallback.onRefresh();
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                dialog2.dismiss();
                return;
        }
    }
}
