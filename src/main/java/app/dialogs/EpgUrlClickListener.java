/*
 * Saves an EPG URL typed into a dialog to preferences and then opens the import screen unless told
 * to skip it. Blank input shows a required error instead.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.hydrapro.R;
import app.prefs.AppPreferences;

public final class EpgUrlClickListener implements View.OnClickListener {
    public final EditText epgUrlField;
    public final Dialog dialog;
    public final boolean skipImportActivity;
    public final Context context;

    public EpgUrlClickListener(EditText epgUrlField, Dialog dialog, boolean skipImportActivity, Context context) {
        this.epgUrlField = epgUrlField;
        this.dialog = dialog;
        this.skipImportActivity = skipImportActivity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String url = epgUrlField.getText().toString();
        // Input made only of spaces counts as empty, but the untrimmed text is what gets saved.
        boolean hasText = url.trim().length() > 0;

        if (hasText) {
            dialog.dismiss();

            // Each preference call checks the editor for null on its own. With a null editor,
            // saving is skipped silently, while the dialog still closes and the import screen
            // still opens.
            if (AppPreferences.editor != null) {
                AppPreferences.editor.putString("epg_url", url);
            }
            if (AppPreferences.editor != null) {
                AppPreferences.editor.apply();
            }

            if (!skipImportActivity) {
                Intent intent = new Intent(context, ImportEPGActivity.class);
                context.startActivity(intent);
            }
        } else {
            // The message comes from the application context, not from the context field.
            String error = AppActivity.getAppContext().getString(R.string.required);

            epgUrlField.setError(error);
        }
    }
}
