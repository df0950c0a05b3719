/*
 * Radio-group listener, shared through the single INSTANCE, that stores the chosen cast mode as
 * the boolean preference castType.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.hydrapro.R;

import app.prefs.AppPreferences;

public final class CastTypeListener implements RadioGroup.OnCheckedChangeListener {
    public static final CastTypeListener INSTANCE = new CastTypeListener();

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only radioOtherCast yields false; radioChromeCastOnly and any other checked id keep
        // true. If AppPreferences.editor is null, nothing is saved.
        boolean value = true;
        if (checkedId != R.id.radioChromeCastOnly && checkedId == R.id.radioOtherCast) {
            value = false;
        }
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("castType", value);
        }
        editor = AppPreferences.editor;
        if (editor != null) {
            editor.apply();
        }
    }
}
