/*
 * Base for the movie detail screen: its constructor adds a context listener built around this
 * activity, and injectIfNeeded injects dependencies only on its first call.
 */
package app.ui;

import com.velbevel.devplayer.activities.MovieDetailActivity;

public abstract class MovieDetailBaseActivity extends FullScreenActivity {
    public boolean injected = false;

    public MovieDetailBaseActivity() {
        addOnContextAvailableListener(new ImportSelectorContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((MovieDetailInjector) generatedComponent()).inject(((MovieDetailActivity) this));
        }
    }
}
