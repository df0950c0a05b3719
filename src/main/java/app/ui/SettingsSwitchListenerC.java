/*
 * Persists the live, series, audio and playback switches of the settings screen: each of eight
 * shared instances carries an index, and onCheckedChanged maps it through a switch to one boolean
 * preference key and writes isChecked through the shared AppPreferences editor. The
 * hide-all-live-categories switch also discards LiveCacheHolder.categories.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.SettingActivity;

import app.prefs.AppPreferences;
import app.cache.LiveCacheHolder;

/* Each instance stores one switch of SettingActivity in the preferences. */
public final class SettingsSwitchListenerC implements CompoundButton.OnCheckedChangeListener {

    /**
     * Eight shared instances, one per index from 0 to 7; each holds only its index, so one
     * instance can be reused on any number of switches.
     */
    public static final SettingsSwitchListenerC HIDE_ITEM_COUNTS;
    public static final SettingsSwitchListenerC OPEN_SLES;
    public static final SettingsSwitchListenerC AUTO_PLAY;
    public static final SettingsSwitchListenerC HIDE_FAV_LIVE;
    public static final SettingsSwitchListenerC HIDE_ALL_LIVE_CAT;
    public static final SettingsSwitchListenerC HIDE_LIVE_NAME;
    public static final SettingsSwitchListenerC HIDE_FAV_SERIES;
    public static final SettingsSwitchListenerC HIDE_RECENT_WATCH_LIVE;
    /**
     * Picks the case in onCheckedChanged; it is set once in the constructor.
     */
    public final int index;

    static {
        // Index values must match the case labels: 0 to 6 have their own case, and 7 falls to
        // default.
        HIDE_ITEM_COUNTS = new SettingsSwitchListenerC(0);
        OPEN_SLES = new SettingsSwitchListenerC(1);
        AUTO_PLAY = new SettingsSwitchListenerC(2);
        HIDE_FAV_LIVE = new SettingsSwitchListenerC(3);
        HIDE_ALL_LIVE_CAT = new SettingsSwitchListenerC(4);
        HIDE_LIVE_NAME = new SettingsSwitchListenerC(5);
        HIDE_FAV_SERIES = new SettingsSwitchListenerC(6);
        HIDE_RECENT_WATCH_LIVE = new SettingsSwitchListenerC(7);
    }

    /**
     * Any int is accepted; negative values or values above 6 behave like 7 and write
     * hideRecentWatchLive.
     */
    public SettingsSwitchListenerC(int index) {
        this.index = index;
    }

    /**
     * Only isChecked is stored and the button is ignored; for example, unchecking the item-count
     * switch writes hideItemCounts = false and applies it.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.index) {
            case 0: {
                // Both the put and the apply read the static editor; when it is null the case
                // returns without storing anything.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideItemCounts", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                // apply queues the write asynchronously and reports no error.
                applyEditor.apply();
                return;
            }
            case 1: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    // The key OpenSLES uses capital letters; preference keys are case-sensitive,
                    // so readers must use the same spelling.
                    editor.putBoolean("OpenSLES", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            case 2: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    // auto_play is snake_case, unlike most keys here; renaming any key leaves
                    // values saved under the old one unread.
                    editor.putBoolean("auto_play", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            case 3: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideFavLive", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // This case does not return early on a null editor, so LiveCacheHolder.categories is
            // always cleared, even if no value was saved.
            case 4: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllLiveCat", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                LiveCacheHolder.categories = null;
                return;
            }
            case 5: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("isHideLiveName", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            case 6: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideFavSeries", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // Reached by index 7 and by any index without its own case.
            default: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideRecentWatchLive", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
        }
    }

    // SettingActivity's names (as ui.SettingCheckedListener) for the listeners above.
    public static final SettingsSwitchListenerC hideFavLiveListener = HIDE_FAV_LIVE;
    /**
     * The aliases are set after the static block because static initializers run in textual order;
     * declared above it they would hold null.
     */
    public static final SettingsSwitchListenerC hideFavSeriesListener = HIDE_FAV_SERIES;
    public static final SettingsSwitchListenerC hideRecentWatchLiveListener = HIDE_RECENT_WATCH_LIVE;
    public static final SettingsSwitchListenerC hideAllLiveCatListener = HIDE_ALL_LIVE_CAT;
    public static final SettingsSwitchListenerC isHideLiveNameListener = HIDE_LIVE_NAME;
    public static final SettingsSwitchListenerC hideItemCountsListener = HIDE_ITEM_COUNTS;
    public static final SettingsSwitchListenerC openSlesListener = OPEN_SLES;
    public static final SettingsSwitchListenerC autoPlayListener = AUTO_PLAY;
}
