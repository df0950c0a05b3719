/*
 * Mirrors MovieObserver for the series rows of a HomeFragment: kind 0 takes the recently added
 * series list, and any other kind takes the list for the recent-watch series row. Each branch
 * stores the ArrayList on the fragment. It then either shows its row and attaches a new
 * StreamAdapter built with the fragment's popup helper, or hides the row when the list is null or
 * empty. The recent series list also feeds DashboardScrollObserver, which merges it after
 * recentMovies when no stream list arrives.
 */
package app.category;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StreamAdapter;
import app.stream.menu.StreamOptionsMenu;
import app.ui.click.ViewUtils;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;

import java.util.ArrayList;
import java.util.Collection;

public final class SeriesObserver implements Observer {
    /**
     * 0 selects the recent series row; any other value selects the recent-watch series row.
     */
    public final int kind;
    public final HomeFragment owner;

    public SeriesObserver(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.owner = homeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = this.owner;
                ArrayList arrayList = (ArrayList) obj;
                // Stored first, so the fragment and the backdrop fallback in
                // DashboardScrollObserver see the list even while the fragment has no context.
                homeFragment.recentSeries = arrayList;
                Context context = homeFragment.getContext();
                // Without a context neither visibility nor adapter changes, so the row keeps its
                // previous state.
                if (context != null) {
                    Collection collection = homeFragment.recentSeries;
                    if (!(collection == null || collection.isEmpty())) {
                        LinearLayout linearLayout = (LinearLayout) homeFragment.getViewById(R.id.ll_outer_recent_series);
                        if (linearLayout != null) {
                            ViewUtils.show(linearLayout, false, 1);
                        }
                        ArrayList<StreamDataModel> arrayList2 = homeFragment.recentSeries;
                        StreamOptionsMenu popUpHelper = homeFragment.getPopUpHelper();
                        // Built like the recent movies adapter but with the series tag; it
                        // replaces any earlier seriesAdapter.
                        homeFragment.seriesAdapter = new StreamAdapter(arrayList2, context, "series", "-1", false, homeFragment, popUpHelper);
                        RecyclerView recyclerView = (RecyclerView) homeFragment.getViewById(R.id.recyclerViewRecentSeries);
                        if (recyclerView != null) {
                            recyclerView.setAdapter(homeFragment.seriesAdapter);
                        }
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) homeFragment.getViewById(R.id.ll_outer_recent_series);
                        if (linearLayout2 != null) {
                            ViewUtils.hide(linearLayout2, false, 1);
                        }
                    }
                }
                return;
            default:
                HomeFragment homeFragment2 = this.owner;
                ArrayList arrayList3 = (ArrayList) obj;
                // This branch writes the field named recentWatchMovies, which the recent-watch
                // series row below reads.
                homeFragment2.recentWatchMovies = arrayList3;
                Collection collection2 = homeFragment2.recentWatchMovies;
                if (collection2 == null || collection2.isEmpty()) {
                    LinearLayout linearLayout3 = (LinearLayout) homeFragment2.getViewById(R.id.ll_recent_watch_series);
                    if (linearLayout3 != null) {
                        ViewUtils.hide(linearLayout3, false, 1);
                    }
                } else {
                    // The row becomes visible before the context check, so without a context it
                    // shows with whatever adapter it already had.
                    LinearLayout linearLayout4 = (LinearLayout) homeFragment2.getViewById(R.id.ll_recent_watch_series);
                    if (linearLayout4 != null) {
                        ViewUtils.show(linearLayout4, false, 1);
                    }
                    Context context2 = homeFragment2.getContext();
                    if (context2 != null) {
                        ArrayList<StreamDataModel> arrayList4 = homeFragment2.recentWatchMovies;
                        StreamOptionsMenu popUpHelper2 = homeFragment2.getPopUpHelper();
                        // Held in searchSeriesAdapter; unlike MovieObserver's favourite branch,
                        // this one leaves the row heading untouched.
                        homeFragment2.searchSeriesAdapter = new StreamAdapter(arrayList4, context2, "recent_watch_series", "-4", false, homeFragment2, popUpHelper2);
                        RecyclerView recyclerView2 = (RecyclerView) homeFragment2.getViewById(R.id.recyclerViewRecentWatchSeries);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(homeFragment2.searchSeriesAdapter);
                        }
                    }
                }
                return;
        }
    }
}
