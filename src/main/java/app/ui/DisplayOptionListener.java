/*
 * Saves a display choice from a settings radio group through the shared preferences editor, with
 * one static instance per setting: time format, live dashboard layout and movie dashboard layout.
 * Each change writes one key and applies it at once. When AppPreferences.editor is null, nothing
 * is stored.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.hydrapro.R;
import app.prefs.AppPreferences;

public final class DisplayOptionListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Option 0 handles time format and option 1 the live dashboard. Any other value, 2 included,
     * takes the movie dashboard branch.
     */
    public static final DisplayOptionListener timeFormatListener = new DisplayOptionListener(0);
    public static final DisplayOptionListener liveDashboardListener = new DisplayOptionListener(1);
    public static final DisplayOptionListener movieDashboardListener = new DisplayOptionListener(2);

    public final int option;

    public DisplayOptionListener(int option) {
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int mode;
        switch (this.option) {
            case 0:
                // Every branch of this inner switch returns, so option 0 never falls through into
                // the live dashboard case. radio_12 stores the 12-hour pattern with an AM/PM
                // marker, and radio_24 stores the 24-hour pattern.
                switch (checkedId) {
                    case R.id.radio_12:
                        SharedPreferences.Editor editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.putString("time_format", "hh:mm a");
                        }
                        SharedPreferences.Editor editor2 = AppPreferences.editor;
                        if (editor2 != null) {
                            editor2.apply();
                            return;
                        }
                        return;
                    case R.id.radio_24:
                        SharedPreferences.Editor editor3 = AppPreferences.editor;
                        if (editor3 != null) {
                            editor3.putString("time_format", "HH:mm");
                        }
                        SharedPreferences.Editor editor4 = AppPreferences.editor;
                        if (editor4 != null) {
                            editor4.apply();
                            return;
                        }
                        return;
                    // An unrecognised id also falls back to the 12-hour pattern.
                    default:
                        SharedPreferences.Editor editor5 = AppPreferences.editor;
                        if (editor5 != null) {
                            editor5.putString("time_format", "hh:mm a");
                        }
                        SharedPreferences.Editor editor6 = AppPreferences.editor;
                        if (editor6 != null) {
                            editor6.apply();
                            return;
                        }
                        return;
                }
            case 1:
                // Maps the checked id to a layout code stored under liveDashboardView.
                // radioLiveOnlyCat gives 3 and radioLiveVertically gives 2. Any other id gives 1,
                // including -1 when the group is cleared.
                if (checkedId != R.id.radioLiveOnlyCat) {
                    if (checkedId != R.id.radioLiveVertically) {
                        mode = 1;
                    } else {
                        mode = 2;
                    }
                } else {
                    mode = 3;
                }
                SharedPreferences.Editor editor7 = AppPreferences.editor;
                if (editor7 != null) {
                    editor7.putInt("liveDashboardView", mode);
                }
                SharedPreferences.Editor editor8 = AppPreferences.editor;
                if (editor8 != null) {
                    editor8.apply();
                    return;
                }
                return;
            default:
                // Uses the same mapping for movies, stored under movieDashboardContentView:
                // radioMovieOnlyCat gives 3, radioMovieVertically gives 2, and anything else gives
                // 1.
                if (checkedId != R.id.radioMovieOnlyCat) {
                    if (checkedId != R.id.radioMovieVertically) {
                        mode = 1;
                    } else {
                        mode = 2;
                    }
                } else {
                    mode = 3;
                }
                SharedPreferences.Editor editor9 = AppPreferences.editor;
                if (editor9 != null) {
                    editor9.putInt("movieDashboardContentView", mode);
                }
                SharedPreferences.Editor editor10 = AppPreferences.editor;
                if (editor10 != null) {
                    editor10.apply();
                    return;
                }
                return;
        }
    }
}
