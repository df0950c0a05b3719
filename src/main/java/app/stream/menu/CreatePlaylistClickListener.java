/*
 * Handles the confirm button of the create-playlist dialog. It trims the typed name, rejects an
 * empty one, then queries the playlist-categories table for the current user to see whether the
 * name is taken. A new name becomes a CategoryModel with a timestamp id and the stream type from
 * the shared reference, saved through the DialogManager's database. On success the dialog is
 * dismissed and the playlist dialog reopens for the same stream; otherwise an error toast is shown
 * and the dialog stays open.
 */
package app.stream.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Ref;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.callbacks.StreamCallback;
import callbacks.StreamTypeData;
import app.ui.click.ErrorLogger;
import crash.CrashReporter;
import app.prefs.AppPreferences;
import app.data.StreamDataBase;
import kotlin.jvm.internal.Intrinsics;

public final class CreatePlaylistClickListener implements View.OnClickListener {
    public final EditText input;
    public final Context context;
    public final DialogManager owner;
    public final Dialog dialog;
    public final StreamDataModel model;
    /**
     * Mutable holder whose element is read as a String at click time, so a value set after
     * construction is the one used.
     */
    public final Ref.ObjectRef streamType;
    public final StreamTypeData categoryRef;
    public final StreamCallback listener;

    public CreatePlaylistClickListener(EditText editText, Context context, DialogManager dialogManager, Dialog dialog, StreamDataModel streamDataModel, Ref.ObjectRef mutableRef, StreamTypeData streamTypeData, StreamCallback streamCallback) {
        input = editText;
        this.context = context;
        owner = dialogManager;
        this.dialog = dialog;
        model = streamDataModel;
        streamType = mutableRef;
        categoryRef = streamTypeData;
        listener = streamCallback;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = input;
        Context context = this.context;
        DialogManager dialogManager = owner;
        Dialog dialog = this.dialog;
        StreamDataModel streamDataModel = model;
        Ref.ObjectRef mutableRef = streamType;
        StreamTypeData streamTypeData = categoryRef;
        StreamCallback streamCallback = listener;
        String text = editText.getText().toString();
        // Trim characters <= ' ' from both ends.
        int length = text.length() - 1;
        boolean startFound = false;
        int start = 0;
        // Example: "  Mix " has last index 5; start moves to 2 at 'M', then length drops to 4 at
        // 'x', giving "Mix". An all-blank or empty text leaves start past length, giving an empty
        // name.
        while (start <= length) {
            boolean isWhitespace = Intrinsics.compare(text.charAt(!startFound ? start : length), 32) <= 0;
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else if (!isWhitespace) {
                break;
            } else {
                length--;
            }
        }
        String name = text.subSequence(start, length + 1).toString();
        // An empty name keeps the dialog open with an error on the field.
        if (name.length() == 0) {
            editText.setError(context.getString(R.string.please_enter_the_new_playlist_name));
            editText.requestFocus();
            editText.requestFocusFromTouch();
            return;
        }
        String type = (String) mutableRef.element;
        StreamDataBase streamDataBase = dialogManager.streamDataBase;
        Objects.requireNonNull(streamDataBase);
        // Look for an existing playlist category with the same name for the current user.
        boolean exists = true;
        Cursor cursor = null;
        try {
            SharedPreferences preferences = AppPreferences.preferences;
            String userId = preferences != null ? preferences.getString("userId", "-1") : null;
            // The name is bound as a query argument; the user id falls back to "-1" when
            // preferences or the key are missing.
            String query = "SELECT *FROM table_playlist_categories WHERE userid=" + (userId != null ? userId : "-1")
                    + " AND category_name=? LIMIT 1";
            SQLiteDatabase writableDatabase = streamDataBase.getWritableDatabase();
            streamDataBase.db = writableDatabase;
            // With no database handle the cursor stays null and the count is taken as 0, which
            // counts as no duplicate.
            if (writableDatabase != null) {
                cursor = writableDatabase.rawQuery(query, new String[]{name});
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            if ((cursor != null ? cursor.getCount() : 0) <= 0) {
                exists = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(streamDataBase, String.valueOf(e.getCause()));
            CrashReporter.report(e, null, 2);
            exists = false;
        } finally {
            // The cursor is closed on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (exists) {
            dialogManager.toastUtils.showError(R.string.playlist_name_exist_error);
            return;
        }
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.categoryName = name;
        categoryModel.streamType = type;
        try {
            // The id is the current local time as 14 digits, year down to second, so it has
            // one-second resolution.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            Intrinsics.checkNotNullExpressionValue(format, "{\n        val formatter:\u2026rrentTimeMillis()))\n    }");
            text = format;
        } catch (Exception e) {
            // If formatting throws, the id falls back to empty text.
            text = "";
        }
        categoryModel.categoryId = text;
        ArrayList<CategoryModel> arrayList = new ArrayList<>();
        // The new category is saved as a one-element list.
        arrayList.add(categoryModel);
        if (dialogManager.streamDataBase.addCategories(arrayList, "playlist_category", false)) {
            dialogManager.toastUtils.showSuccess(R.string.playlist_successfully_created);
            dialog.dismiss();
            dialogManager.showPlaylistDialog(context, streamDataModel, streamTypeData, streamCallback);
            return;
        }
        dialogManager.toastUtils.showError(R.string.error_add_playlist_data);
    }
}
