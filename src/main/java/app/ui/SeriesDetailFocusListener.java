/*
 * Focus listener for the series detail screen that scrolls the screen's scroll view back to the
 * top whenever the watched view gains focus.
 */
package app.ui;

import android.view.View;
import android.widget.ScrollView;

import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.hydrapro.R;

public final class SeriesDetailFocusListener implements View.OnFocusChangeListener {
    public final SeriesDetailActivity activity;

    public SeriesDetailFocusListener(SeriesDetailActivity innerActivity) {
        this.activity = innerActivity;
    }
    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        SeriesDetailActivity activity = this.activity;
        // Losing focus does nothing, and a scroll view that is not found is skipped.
        if (hasFocus) {
            ScrollView scrollView = (ScrollView) activity.findCachedView(R.id.scrollView);
            if (scrollView != null) {
                scrollView.setScrollY(0);
            }
        }
    }
}
