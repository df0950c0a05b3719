/*
 * Reads the user-agent text field, rejects an empty value with an inline error and focus, and
 * otherwise writes the text under the userAgent key and confirms with a toast.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.hydrapro.R;

import app.dialogs.AppUtils;
import app.dialogs.ToastUtils;
import app.prefs.AppPreferences;

/* Click handlers of SettingActivity: index 0 goes back, any other index saves the user agent. */
public final class SettingClickListener implements View.OnClickListener {

    public final SettingActivity activity;
    public final int index;

    public SettingClickListener(SettingActivity settingActivity, int index) {
        this.index = index;
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        if (index != 0) {
            SettingActivity settingActivity = this.activity;
            AppUtils.hideKeyboard(settingActivity, view);
            // The field is looked up again before each use and each lookup is null-checked, so a
            // layout without it does not throw here.
            EditText editText = (EditText) settingActivity.findViewByIdCached(R.id.editTextUserAgent);
            String userAgent = String.valueOf(editText == null ? null : editText.getText());
            // Empty text, such as a cleared field, sets the required error, moves focus to the
            // field and returns without touching the preferences.
            if (userAgent.length() == 0) {
                EditText editText2 = (EditText) settingActivity.findViewByIdCached(R.id.editTextUserAgent);
                if (editText2 != null) {
                    editText2.setError(settingActivity.getString(R.string.required));
                }
                EditText editText3 = (EditText) settingActivity.findViewByIdCached(R.id.editTextUserAgent);
                if (editText3 == null) {
                    return;
                }
                editText3.requestFocus();
                return;
            }
            // AppPreferences.editor is a shared static; when it is null neither put nor apply
            // runs, yet the toast below is still shown.
            SharedPreferences.Editor editor = AppPreferences.editor;
            if (editor != null) {
                editor.putString("userAgent", userAgent);
            }
            SharedPreferences.Editor applyEditor = AppPreferences.editor;
            if (applyEditor != null) {
                // apply writes the change asynchronously and does not report failures.
                applyEditor.apply();
            }
            String string = settingActivity.getString(R.string.Refreshed);
            // The toast takes its context from AppActivity.getAppContext() rather than from the
            // settings activity.
            ToastUtils.makeToast(AppActivity.getAppContext(), string, 2000, 1).show();
            return;
        }
        SettingActivity settingActivity = this.activity;
        // Back action: delegates to the activity's back dispatcher.
        settingActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
