/*
 * Feeds two movie rows of a HomeFragment from LiveData: kind 0 handles the recently added movies
 * list, and any other kind the favourite list shown in the recent-watch movie section. Each branch
 * first stores the delivered ArrayList on the fragment. It then either shows the row and builds a
 * StreamAdapter with the fragment's popup helper and the fragment itself, or hides the row when
 * the list is null or empty. The favourite branch also reads the login type from AppPreferences to
 * choose the row heading.
 */
package app.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StreamAdapter;
import app.prefs.AppPreferences;
import app.stream.menu.StreamOptionsMenu;
import app.ui.click.ViewUtils;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;

import java.util.ArrayList;
import java.util.Collection;
import kotlin.jvm.internal.Intrinsics;

public final class MovieObserver implements Observer {
    /**
     * Selects the branch in onChanged: 0 is the recent movies row, and any other value is the
     * favourite row.
     */
    public final int kind;
    public final HomeFragment owner;

    public MovieObserver(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.owner = homeFragment;
    }

    /**
     * Expects obj to be an ArrayList, possibly null; a null list is stored and treated like an
     * empty one.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = this.owner;
                ArrayList arrayList = (ArrayList) obj;
                // Stored before the context check, so the fragment keeps the list even when it has
                // no context and no view is touched.
                homeFragment.recentMovies = arrayList;
                Context context = homeFragment.getContext();
                if (context != null) {
                    Collection collection = homeFragment.recentMovies;
                    if (!(collection == null || collection.isEmpty())) {
                        LinearLayout linearLayout = (LinearLayout) homeFragment.getViewById(R.id.ll_outer_recent_movie);
                        if (linearLayout != null) {
                            ViewUtils.show(linearLayout, false, 1);
                        }
                        ArrayList<StreamDataModel> arrayList2 = homeFragment.recentMovies;
                        StreamOptionsMenu popUpHelper = homeFragment.getPopUpHelper();
                        // Kept on the fragment as movieAdapter and replaced by a new adapter on
                        // each non-empty delivery.
                        homeFragment.movieAdapter = new StreamAdapter(arrayList2, context, "movie", "-1", false, homeFragment, popUpHelper);
                        RecyclerView recyclerView = (RecyclerView) homeFragment.getViewById(R.id.recyclerViewRecentMovie);
                        if (recyclerView != null) {
                            recyclerView.setAdapter(homeFragment.movieAdapter);
                        }
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) homeFragment.getViewById(R.id.ll_outer_recent_movie);
                        if (linearLayout2 != null) {
                            ViewUtils.hide(linearLayout2, false, 1);
                        }
                    }
                }
                return;
            default:
                HomeFragment homeFragment2 = this.owner;
                ArrayList arrayList3 = (ArrayList) obj;
                // Stored unconditionally; unlike kind 0, showing or hiding this row does not wait
                // for a context.
                homeFragment2.favouriteMovies = arrayList3;
                Collection collection2 = homeFragment2.favouriteMovies;
                if (collection2 == null || collection2.isEmpty()) {
                    LinearLayout linearLayout3 = (LinearLayout) homeFragment2.getViewById(R.id.ll_recent_watch_movie);
                    if (linearLayout3 != null) {
                        ViewUtils.hide(linearLayout3, false, 1);
                    }
                } else {
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    // The heading changes only when login_type is exactly xtream code m3u; a
                    // missing key reads as xtream code api and missing preferences give null, so
                    // both leave the text as it was.
                    if (Intrinsics.areEqual("xtream code m3u", sharedPreferences != null ? sharedPreferences.getString("login_type", "xtream code api") : null)) {
                        TextView textView = (TextView) homeFragment2.getViewById(R.id.text_continue_watch);
                        if (textView != null) {
                            textView.setText(homeFragment2.getString(R.string.continues_watch));
                        }
                    }
                    LinearLayout linearLayout4 = (LinearLayout) homeFragment2.getViewById(R.id.ll_recent_watch_movie);
                    if (linearLayout4 != null) {
                        ViewUtils.show(linearLayout4, false, 1);
                    }
                    // Without a context the row is still made visible, but no new adapter is
                    // attached to it.
                    Context context2 = homeFragment2.getContext();
                    if (context2 != null) {
                        ArrayList<StreamDataModel> arrayList4 = homeFragment2.favouriteMovies;
                        StreamOptionsMenu popUpHelper2 = homeFragment2.getPopUpHelper();
                        // The favourite list uses its own adapter field, searchMovieAdapter, and a
                        // different section tag from the recent movies row.
                        homeFragment2.searchMovieAdapter = new StreamAdapter(arrayList4, context2, "recent_watch_movie", "-4", false, homeFragment2, popUpHelper2);
                        RecyclerView recyclerView2 = (RecyclerView) homeFragment2.getViewById(R.id.recyclerViewRecentWatchMovie);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(homeFragment2.searchMovieAdapter);
                        }
                    }
                }
                return;
        }
    }
}
