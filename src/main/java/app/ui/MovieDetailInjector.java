/*
 * Declares a single hook that receives a MovieDetailActivity for injection.
 */
package app.ui;

import com.velbevel.devplayer.activities.MovieDetailActivity;

public interface MovieDetailInjector {
    void inject(MovieDetailActivity activity);
}
