/*
 * Persists the on/off state of the settings switches to shared preferences. Each instance carries
 * a type code that picks which boolean key its onCheckedChanged writes, and the nine shared
 * constants, together with their aliases at the end, are the instances handed out. Every branch
 * puts the value and then applies it through AppPreferences.editor, skipping either step while
 * that editor is null. Only the hide-all-series-category branch also clears cached categories.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.cache.CacheHolder;
import app.prefs.AppPreferences;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // One shared listener per settings switch.
    public static final SettingSwitchListener SUBTITLE = new SettingSwitchListener(0);
    public static final SettingSwitchListener AUTO_DATA_UPDATE = new SettingSwitchListener(1);
    public static final SettingSwitchListener HIDE_EPG = new SettingSwitchListener(2);
    public static final SettingSwitchListener RESUME = new SettingSwitchListener(3);
    public static final SettingSwitchListener SERIES_TYPE = new SettingSwitchListener(4);
    public static final SettingSwitchListener HIDE_ALL_SERIES_CATEGORY = new SettingSwitchListener(5);
    public static final SettingSwitchListener HIDE_SERIES_NAME = new SettingSwitchListener(6);
    public static final SettingSwitchListener HIDE_UNCATEGORIZED_MOVIE = new SettingSwitchListener(7);
    public static final SettingSwitchListener HIDE_RECENT_WATCH_SERIES = new SettingSwitchListener(8);
    /**
     * Chooses the preference key: 0 subTitleEnable, 1 autoDataUpdateEnable, 2 hideEpg, 3
     * resumeEnable, 4 seriesType, 5 hideAllSeriesCat, 6 isHideSeriesName, 7
     * hideUnCategoryMovieEnable; 8 and any other value fall to the default branch and write
     * hideRecentWatchSeries.
     */
    public final int type;

    /**
     * No range check is made, so a type of 12 is accepted and behaves like type 8.
     */
    public SettingSwitchListener(int type) {
        this.type = type;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The stored boolean is isChecked itself, so turning a HIDE_EPG switch on stores hideEpg =
        // true.
        switch (type) {
            case 0:
                // The editor is read again before apply, so the put and the apply each check it
                // for null on their own.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("subTitleEnable", isChecked);
                }
                editor = AppPreferences.editor;
                if (editor != null) {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so readers in the same process see the new value immediately.
                    editor.apply();
                }
                break;
            case 1:
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.putBoolean("autoDataUpdateEnable", isChecked);
                }
                editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                break;
            case 2:
                SharedPreferences.Editor editor3 = AppPreferences.editor;
                if (editor3 != null) {
                    editor3.putBoolean("hideEpg", isChecked);
                }
                editor3 = AppPreferences.editor;
                if (editor3 != null) {
                    editor3.apply();
                }
                break;
            case 3:
                SharedPreferences.Editor editor4 = AppPreferences.editor;
                if (editor4 != null) {
                    editor4.putBoolean("resumeEnable", isChecked);
                }
                editor4 = AppPreferences.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                break;
            case 4:
                SharedPreferences.Editor editor5 = AppPreferences.editor;
                if (editor5 != null) {
                    editor5.putBoolean("seriesType", isChecked);
                }
                editor5 = AppPreferences.editor;
                if (editor5 != null) {
                    editor5.apply();
                }
                break;
            case 5:
                SharedPreferences.Editor editor6 = AppPreferences.editor;
                if (editor6 != null) {
                    editor6.putBoolean("hideAllSeriesCat", isChecked);
                }
                editor6 = AppPreferences.editor;
                if (editor6 != null) {
                    editor6.apply();
                }
                // Clearing CacheHolder.categories after saving drops category data cached under
                // the old setting, leaving null for the next reader to find.
                CacheHolder.categories = null;
                break;
            case 6:
                SharedPreferences.Editor editor7 = AppPreferences.editor;
                if (editor7 != null) {
                    editor7.putBoolean("isHideSeriesName", isChecked);
                }
                editor7 = AppPreferences.editor;
                if (editor7 != null) {
                    editor7.apply();
                }
                break;
            case 7:
                SharedPreferences.Editor editor8 = AppPreferences.editor;
                if (editor8 != null) {
                    editor8.putBoolean("hideUnCategoryMovieEnable", isChecked);
                }
                editor8 = AppPreferences.editor;
                if (editor8 != null) {
                    editor8.apply();
                }
                break;
            // Reached by type 8 and by any code outside 0 to 7.
            default:
                SharedPreferences.Editor editor9 = AppPreferences.editor;
                if (editor9 != null) {
                    editor9.putBoolean("hideRecentWatchSeries", isChecked);
                }
                editor9 = AppPreferences.editor;
                if (editor9 != null) {
                    editor9.apply();
                }
                break;
        }
    }

    // SettingActivity's names for the listeners above.
    public static final SettingSwitchListener hideUncategoryMovieToggle = HIDE_UNCATEGORIZED_MOVIE;
    /**
     * Static fields initialise in textual order, so these aliases must stay below the constants
     * they copy; placed above them, they would hold null.
     */
    public static final SettingSwitchListener hideRecentWatchToggle = HIDE_RECENT_WATCH_SERIES;
    public static final SettingSwitchListener seriesTypeToggle = SERIES_TYPE;
    public static final SettingSwitchListener hideAllSeriesCatToggle = HIDE_ALL_SERIES_CATEGORY;
    public static final SettingSwitchListener hideSeriesNameToggle = HIDE_SERIES_NAME;
    public static final SettingSwitchListener subtitleToggle = SUBTITLE;
    public static final SettingSwitchListener autoDataUpdateToggle = AUTO_DATA_UPDATE;
    public static final SettingSwitchListener hideEpgToggle = HIDE_EPG;
    public static final SettingSwitchListener resumeToggle = RESUME;
}
