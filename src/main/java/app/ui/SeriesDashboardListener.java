/*
 * Stores the series dashboard layout choice under seriesDashboardContentView through the shared
 * preferences editor, and skips the write if the editor is null. It holds no state, so one static
 * instance is shared.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.hydrapro.R;
import app.prefs.AppPreferences;

public final class SeriesDashboardListener implements RadioGroup.OnCheckedChangeListener {
    public static final SeriesDashboardListener instance = new SeriesDashboardListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // radioSeriesOnlyCat gives 3 and radioSeriesVertically gives 2; any other id keeps the
        // default 1.
        int mode = 1;
        if (checkedId != R.id.radioSeriesOnlyCat) {
            if (checkedId == R.id.radioSeriesVertically) {
                mode = 2;
            }
        } else {
            mode = 3;
        }
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putInt("seriesDashboardContentView", mode);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}
