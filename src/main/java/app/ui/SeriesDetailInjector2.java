/*
 * Declares a single injection entry point for SeriesDetailActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.SeriesDetailActivity;

public interface SeriesDetailInjector2 {
    void injectSeriesDetailActivity(SeriesDetailActivity activityParam);
}
