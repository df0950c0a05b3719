package app.ui;

import com.velbevel.devplayer.activities.StreamActivity;

/**
 * Lets the component fill the dependencies of StreamActivity.
 */
public interface StreamActivityInjector {
    void inject(StreamActivity streamActivity);
}
