/*
 * Persists the cast, boot, EPG, live and series switches of the settings screen: each of eight
 * shared instances holds an index, and onCheckedChanged walks a chain of nested index tests to
 * pick the boolean preference key, then writes isChecked through the shared AppPreferences editor
 * and applies it. No case touches any cache.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.SettingActivity;

import app.prefs.AppPreferences;

/* Each instance stores one switch of SettingActivity in the preferences. */
public final class SettingsSwitchListenerB implements CompoundButton.OnCheckedChangeListener {

    /**
     * Eight shared instances, indexes 0 to 7; each holds no state besides its index, so one
     * instance can back many switches.
     */
    public static final SettingsSwitchListenerB REDIRECTION_CAST;
    public static final SettingsSwitchListenerB AUTO_BOOT;
    public static final SettingsSwitchListenerB HIDE_EPG_PROGRESSBAR;
    public static final SettingsSwitchListenerB AUTO_PLAY_LIVE_CHANNEL;
    public static final SettingsSwitchListenerB HIDE_LIVE_TV;
    public static final SettingsSwitchListenerB HIDE_FAV_MOVIE;
    public static final SettingsSwitchListenerB HIDE_UNCATEGORY_SERIES;
    public static final SettingsSwitchListenerB LIVE_TYPE;
    /**
     * Read once into a local at the start of onCheckedChanged to choose the key.
     */
    public final int index;

    static {
        // Each index must agree with the nested tests in onCheckedChanged: 0 is the outermost exit
        // and 7 the innermost.
        REDIRECTION_CAST = new SettingsSwitchListenerB(0);
        AUTO_BOOT = new SettingsSwitchListenerB(1);
        HIDE_EPG_PROGRESSBAR = new SettingsSwitchListenerB(2);
        AUTO_PLAY_LIVE_CHANNEL = new SettingsSwitchListenerB(3);
        HIDE_LIVE_TV = new SettingsSwitchListenerB(4);
        HIDE_FAV_MOVIE = new SettingsSwitchListenerB(5);
        HIDE_UNCATEGORY_SERIES = new SettingsSwitchListenerB(6);
        LIVE_TYPE = new SettingsSwitchListenerB(7);
    }

    /**
     * Any int is accepted; any value beyond 0 to 6, like 7 itself, writes live_type.
     */
    public SettingsSwitchListenerB(int index) {
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // For index k, the test against k fails, its inner block is skipped, and the code after
        // that block handles k; for example, index 3 passes the tests for 0, 1 and 2, fails the
        // test for 3, and writes auto_play_live_channel.
        int index = this.index;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            if (index != 5) {
                                if (index != 6) {
                                    // Innermost branch: index 7 or any value not 0 to 6 stores
                                    // live_type.
                                    SharedPreferences.Editor editor = AppPreferences.editor;
                                    // A null shared editor skips the put and, through the early
                                    // return, the apply as well, so the switch change is not
                                    // stored.
                                    if (editor != null) {
                                        editor.putBoolean("live_type", isChecked);
                                    }
                                    SharedPreferences.Editor applyEditor = AppPreferences.editor;
                                    if (applyEditor == null) {
                                        return;
                                    }
                                    applyEditor.apply();
                                    return;
                                }
                                // Index 6 writes hideUnCategorySeriesEnable.
                                SharedPreferences.Editor editor = AppPreferences.editor;
                                if (editor != null) {
                                    editor.putBoolean("hideUnCategorySeriesEnable", isChecked);
                                }
                                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                                if (applyEditor == null) {
                                    return;
                                }
                                applyEditor.apply();
                                return;
                            }
                            // Index 5 writes hideFavMovie.
                            SharedPreferences.Editor editor = AppPreferences.editor;
                            if (editor != null) {
                                editor.putBoolean("hideFavMovie", isChecked);
                            }
                            SharedPreferences.Editor applyEditor = AppPreferences.editor;
                            if (applyEditor == null) {
                                return;
                            }
                            applyEditor.apply();
                            return;
                        }
                        // Index 4 writes hideLiveTv.
                        SharedPreferences.Editor editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.putBoolean("hideLiveTv", isChecked);
                        }
                        SharedPreferences.Editor applyEditor = AppPreferences.editor;
                        if (applyEditor == null) {
                            return;
                        }
                        applyEditor.apply();
                        return;
                    }
                    // Index 3 writes auto_play_live_channel; its snake_case key, like live_type,
                    // must match how readers spell it.
                    SharedPreferences.Editor editor = AppPreferences.editor;
                    if (editor != null) {
                        editor.putBoolean("auto_play_live_channel", isChecked);
                    }
                    SharedPreferences.Editor applyEditor = AppPreferences.editor;
                    if (applyEditor == null) {
                        return;
                    }
                    applyEditor.apply();
                    return;
                }
                // Index 2 writes hideEpgProgressbar.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideEpgProgressbar", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // Index 1 writes autoBootEnable.
            SharedPreferences.Editor editor = AppPreferences.editor;
            if (editor != null) {
                editor.putBoolean("autoBootEnable", isChecked);
            }
            SharedPreferences.Editor applyEditor = AppPreferences.editor;
            if (applyEditor == null) {
                return;
            }
            applyEditor.apply();
            return;
        }
        // Index 0, the outermost case, writes isRedirectionCastEnable.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putBoolean("isRedirectionCastEnable", isChecked);
        }
        SharedPreferences.Editor applyEditor = AppPreferences.editor;
        if (applyEditor == null) {
            return;
        }
        // apply queues the write asynchronously and reports no error.
        applyEditor.apply();
    }

    // SettingActivity's names (as ui.SettingToggleListener) for the listeners above.
    public static final SettingsSwitchListenerB hideFavMovieListener = HIDE_FAV_MOVIE;
    /**
     * These aliases initialize after the static block, since static initializers run in textual
     * order; moved above it they would hold null.
     */
    public static final SettingsSwitchListenerB hideUnCategorySeriesListener = HIDE_UNCATEGORY_SERIES;
    public static final SettingsSwitchListenerB liveTypeListener = LIVE_TYPE;
    public static final SettingsSwitchListenerB autoPlayLiveChannelListener = AUTO_PLAY_LIVE_CHANNEL;
    public static final SettingsSwitchListenerB hideLiveTvListener = HIDE_LIVE_TV;
    public static final SettingsSwitchListenerB autoBootListener = AUTO_BOOT;
    public static final SettingsSwitchListenerB hideEpgProgressbarListener = HIDE_EPG_PROGRESSBAR;
    public static final SettingsSwitchListenerB isRedirectionCastListener = REDIRECTION_CAST;
}
