/*
 * Applies a language picked from a radio group. It looks up the language code, shows a toast
 * naming the language, saves the code under the language key, and reapplies the activity's
 * language through ThemeUtils.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.AppLanguageActivity;
import com.velbevel.hydrapro.R;
import app.dialogs.ThemeUtils;
import app.prefs.AppPreferences;

public final class LanguageSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final AppLanguageActivity activity;
    public final String[] languageCodes;

    public LanguageSelectListener(AppLanguageActivity activity, String[] languageCodes) {
        this.activity = activity;
        this.languageCodes = languageCodes;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        AppLanguageActivity activity = this.activity;
        String[] languageCodes = this.languageCodes;
        // The checked button's view id, not its position, indexes languageCodes, so the button ids
        // must run from 0 to length minus 1. For example, id 2 selects languageCodes[2].
        String lang = languageCodes[((RadioGroup) activity.findViewByIdCached(R.id.rg_language)).getCheckedRadioButtonId()];
        String languageName = ThemeUtils.getLanguageName(lang);
        ToastUtil.showToast(languageName + " " + activity.getString(R.string.language_selected), 2000, 1);
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putString("language", lang);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
        activity.fromDashboard = true;
        ThemeUtils.applyLanguage(activity);
    }
}
