/*
 * Drives the home screen of a DashboardActivity from one HomeFragment. As a scroll listener it
 * switches the app bar between a solid and a transparent background. As a LiveData observer it
 * receives the stream list that fills the backdrop pager, falling back to the fragment's
 * recentMovies and recentSeries when the delivered list is null or empty. It stores the result in
 * allStreams, then either shows the backdrop and scroll view and calls setupViewPager or hides the
 * backdrop. Both paths read views through the owner or its activity and skip any view that the
 * lookup returns as null.
 */
package app.category;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.ui.click.ViewUtils;
import app.dialogs.AppUtils;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;

import java.util.ArrayList;
import java.util.Collection;

public final class DashboardScrollObserver implements Observer, NestedScrollView.OnScrollChangeListener {
    /**
     * Fragment whose fields and views both callbacks read and write; the observer replaces its
     * allStreams list.
     */
    public final HomeFragment owner;

    public DashboardScrollObserver(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override // androidx.core.widget.NestedScrollView.OnScrollChangeListener
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        HomeFragment homeFragment = this.owner;
        FragmentActivity fragmentActivity = homeFragment.getActivity();
        // Scroll events that arrive while the fragment is detached, or hosted by another activity
        // type, are ignored.
        if (fragmentActivity != null && fragmentActivity instanceof DashboardActivity) {
            DashboardActivity activity = (DashboardActivity) fragmentActivity;
            // The app bar gets a solid colour once the content has scrolled past 500px
            if (scrollY > 500) {
                // Example: scrollY 501 with neither transparency setting on gives the configured
                // app bar colour; with either setting on, the bar stays transparent even past the
                // threshold.
                if (!AppUtils.isTransparentAppBar(activity) && !AppUtils.isTransparentTheme(activity)) {
                    ViewGroup group = (ConstraintLayout) activity.findViewByIdCached(R.id.appbarMain);
                    if (group != null) {
                        group.setBackgroundColor(AppUtils.getAppBarColor(activity));
                    }
                } else {
                    ViewGroup group = (ConstraintLayout) activity.findViewByIdCached(R.id.appbarMain);
                    if (group != null) {
                        group.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    }
                }
            } else {
                // At or below the threshold, e.g. scrollY 500, the bar is made transparent and
                // resetAppBar runs on every such scroll event.
                ViewGroup group = (ConstraintLayout) activity.findViewByIdCached(R.id.appbarMain);
                if (group != null) {
                    group.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                }
                activity.resetAppBar();
            }
        }
    }

    /**
     * Expects obj to be an ArrayList of streams, possibly null; any other type fails the cast.
     */
    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        HomeFragment homeFragment = this.owner;
        ArrayList arrayList = (ArrayList) obj;
        // Example: a null or empty list with 3 recent movies and 2 recent series yields a fresh
        // allStreams of 5 items, movies first; with neither, allStreams is empty and the backdrop
        // is hidden below.
        if (arrayList == null || arrayList.isEmpty()) {
            homeFragment.allStreams = new ArrayList();
            Collection collection = homeFragment.recentMovies;
            if (!(collection == null || collection.isEmpty())) {
                ArrayList arrayList2 = homeFragment.allStreams;
                if (arrayList2 != null) {
                    arrayList2.addAll(homeFragment.recentMovies);
                }
            }
            Collection collection2 = homeFragment.recentSeries;
            if (!(collection2 == null || collection2.isEmpty())) {
                ArrayList arrayList3 = homeFragment.allStreams;
                if (arrayList3 != null) {
                    arrayList3.addAll(homeFragment.recentSeries);
                }
            }
        } else {
            // A non-empty list is stored as the same object, so later changes to it also show in
            // allStreams.
            homeFragment.allStreams = arrayList;
        }
        try {
            Collection collection3 = homeFragment.allStreams;
            // Only a non-empty list shows the backdrop and the outer scroll view and reaches
            // setupViewPager; the return skips the hide below.
            if (collection3 != null && !collection3.isEmpty()) {
                RelativeLayout relativeLayout = (RelativeLayout) homeFragment.getViewById(R.id.rl_backdrop);
                if (relativeLayout != null) {
                    ViewUtils.show(relativeLayout, false, 1);
                }
                NestedScrollView nestedScrollView = (NestedScrollView) homeFragment.getViewById(R.id.outer_nested_view);
                if (nestedScrollView != null) {
                    ViewUtils.show(nestedScrollView, false, 1);
                }
                ArrayList<StreamDataModel> arrayList4 = homeFragment.allStreams;
                homeFragment.setupViewPager(arrayList4);
                return;
            }
            // With no streams only the backdrop is hidden; the outer scroll view keeps whatever
            // visibility it had.
            RelativeLayout relativeLayout2 = (RelativeLayout) homeFragment.getViewById(R.id.rl_backdrop);
            if (relativeLayout2 != null) {
                ViewUtils.hide(relativeLayout2, false, 1);
            }
        } catch (Exception unused) {
            // Any exception thrown while showing views or building the pager ends with the
            // backdrop hidden instead of propagating.
            RelativeLayout relativeLayout3 = (RelativeLayout) homeFragment.getViewById(R.id.rl_backdrop);
            if (relativeLayout3 != null) {
                ViewUtils.hide(relativeLayout3, false, 1);
            }
        }
    }
}
