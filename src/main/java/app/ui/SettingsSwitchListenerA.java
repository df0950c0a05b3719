/*
 * Persists the movie and live-list switches of the settings screen: each shared instance carries
 * an index that picks one boolean preference key, and onCheckedChanged writes the new state
 * through the shared AppPreferences editor and applies it. The hide-all-movie-categories switch
 * also discards MovieCacheHolder.categories.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.SettingActivity;

import app.prefs.AppPreferences;
import app.cache.MovieCacheHolder;

/* Each instance stores one switch of SettingActivity in the preferences. */
public final class SettingsSwitchListenerA implements CompoundButton.OnCheckedChangeListener {

    /**
     * Seven shared instances, one per index from 0 to 6; since the class holds only an int, one
     * instance can be attached to any number of switches.
     */
    public static final SettingsSwitchListenerA OPEN_GL_PIXEL_FORMAT;
    public static final SettingsSwitchListenerA HIDE_PARENTAL_LOCKED_CAT;
    public static final SettingsSwitchListenerA MOVIE_TYPE;
    public static final SettingsSwitchListenerA HIDE_ALL_MOVIE_CAT;
    public static final SettingsSwitchListenerA HIDE_MOVIE_NAME;
    public static final SettingsSwitchListenerA HIDE_UNCATEGORY_LIVE;
    public static final SettingsSwitchListenerA HIDE_RECENT_WATCH_MOVIE;
    /**
     * Selects the preference key in onCheckedChanged; it is fixed at construction.
     */
    public final int index;

    static {
        // Index values must match the case labels of onCheckedChanged: 0 to 5 have their own case,
        // and 6 falls to default.
        OPEN_GL_PIXEL_FORMAT = new SettingsSwitchListenerA(0);
        HIDE_PARENTAL_LOCKED_CAT = new SettingsSwitchListenerA(1);
        MOVIE_TYPE = new SettingsSwitchListenerA(2);
        HIDE_ALL_MOVIE_CAT = new SettingsSwitchListenerA(3);
        HIDE_MOVIE_NAME = new SettingsSwitchListenerA(4);
        HIDE_UNCATEGORY_LIVE = new SettingsSwitchListenerA(5);
        HIDE_RECENT_WATCH_MOVIE = new SettingsSwitchListenerA(6);
    }

    /**
     * Any int is accepted; a value outside 0 to 5 behaves like 6 and writes hideRecentWatchMovie.
     */
    public SettingsSwitchListenerA(int index) {
        this.index = index;
    }

    /**
     * The button argument is ignored and only isChecked is stored; for example, turning the
     * movie-name switch on writes isHideMovieName = true and applies it.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.index) {
            case 0: {
                // The editor is read from the static field twice; a null editor skips both the put
                // and the apply, so nothing is stored.
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    // Key strings are what readers of the preferences must use; renaming one
                    // leaves values stored under the old key unread.
                    editor.putBoolean("openGLPixelFormat", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            case 1: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideParentalLockedCat", isChecked);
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
                    editor.putBoolean("movieType", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // Unlike the other cases, this one does not return early on a null editor:
            // MovieCacheHolder.categories is set to null on every run, even when nothing was
            // saved.
            case 3: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllMovieCat", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                MovieCacheHolder.categories = null;
                return;
            }
            case 4: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("isHideMovieName", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            case 5: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideUnCategoryLiveEnable", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // Reached by index 6 and by any index not listed above.
            default: {
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("hideRecentWatchMovie", isChecked);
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

    // SettingActivity's names (as ui.SettingCheckListener) for the listeners above.
    public static final SettingsSwitchListenerA hideUnCategoryLiveListener = HIDE_UNCATEGORY_LIVE;
    /**
     * Java runs static initializers in textual order, so these aliases read the instances created
     * by the static block; placed above that block they would copy null.
     */
    public static final SettingsSwitchListenerA hideRecentWatchMovieListener = HIDE_RECENT_WATCH_MOVIE;
    public static final SettingsSwitchListenerA movieTypeListener = MOVIE_TYPE;
    public static final SettingsSwitchListenerA hideAllMovieCatListener = HIDE_ALL_MOVIE_CAT;
    public static final SettingsSwitchListenerA isHideMovieNameListener = HIDE_MOVIE_NAME;
    public static final SettingsSwitchListenerA openGlPixelFormatListener = OPEN_GL_PIXEL_FORMAT;
    public static final SettingsSwitchListenerA hideParentalLockedCatListener = HIDE_PARENTAL_LOCKED_CAT;
}
