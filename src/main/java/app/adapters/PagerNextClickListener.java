/*
 * Reads the context of the owning image slider adapter on each click. A movie detail screen
 * receives the bound position through onPageSelected, and a series detail screen has its pager
 * advanced by one page with animation when a later poster exists. Any other context is ignored.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.hydrapro.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Moves the detail screen's image pager to the page after the bound position.
 * Movie details handle this themselves; series details scroll their pager
 * when a next page exists.
 */
public final class PagerNextClickListener implements View.OnClickListener {
    public final ImageSliderAdapter owner;
    public final int position;

    public PagerNextClickListener(ImageSliderAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ImageSliderAdapter imageSliderAdapter = owner;
        int currentPosition = position;
        Context context = imageSliderAdapter.context;
        // The movie detail screen receives the current position, not the next one.
        if (context instanceof MovieDetailActivity) ((MovieDetailActivity) context).onPageSelected(currentPosition);
        else if (context instanceof SeriesDetailActivity) {
            SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) context;
            Objects.requireNonNull(seriesDetailActivity);
            try {
                // Proceeds only when the poster list is non-null and non-empty; otherwise nothing
                // happens.
                if ((!(seriesDetailActivity.posterUrls == null || seriesDetailActivity.posterUrls.isEmpty()) ? 0 : 1) == 0) {
                    ArrayList<String> arrayList = seriesDetailActivity.posterUrls;
                    Intrinsics.checkNotNull(arrayList);
                    // With 3 posters, position 0 moves to 1 and position 1 moves to 2, while
                    // position 2, the last, does nothing.
                    if (currentPosition != arrayList.size() - 1) {
                        int nextPosition = currentPosition + 1;
                        ArrayList<String> arrayList2 = seriesDetailActivity.posterUrls;
                        Intrinsics.checkNotNull(arrayList2);
                        if (nextPosition < arrayList2.size()) {
                            // A missing pager view leaves the click without effect.
                            ViewPager viewPager = (ViewPager) seriesDetailActivity.findCachedView(R.id.viewPager);
                            if (viewPager != null) {
                                viewPager.setCurrentItem(nextPosition, true);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
            } catch (Exception e) {
                // Any exception while reading the list or moving the pager is printed and
                // swallowed.
                e.printStackTrace();
            }
        }
    }
}
