/*
 * Reacts to two LiveData sources for a HomeFragment, picked by kind. Kind 0 treats any change as a
 * signal and calls reloadMovies, ignoring the value; any other kind receives the category list for
 * the playlist row. That list is stored on the fragment, and then the row either shows a vertical
 * list of CategoryAdapter2 items or is hidden when the list is null or empty.
 */
package app.category;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryAdapter2;
import app.stream.menu.StreamOptionsMenu;
import app.ui.click.ViewUtils;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.hydrapro.R;

import java.util.ArrayList;
import java.util.Collection;

public final class PlaylistObserver implements Observer {
    /**
     * 0 means reload on any change; any other value means the delivered value is a category list.
     */
    public final int kind;
    public final HomeFragment owner;

    public PlaylistObserver(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.owner = homeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = this.owner;
                homeFragment.reloadMovies();
                return;
            default:
                HomeFragment homeFragment2 = this.owner;
                ArrayList arrayList = (ArrayList) obj;
                // Saved before the activity check, so a detached fragment still holds the latest
                // categories.
                homeFragment2.categories = arrayList;
                FragmentActivity activity = homeFragment2.getActivity();
                // Without an activity nothing is shown or hidden, since the adapter is built with
                // the activity.
                if (activity != null) {
                    Collection collection = homeFragment2.categories;
                    if (!(collection == null || collection.isEmpty())) {
                        LinearLayout linearLayout = (LinearLayout) homeFragment2.getViewById(R.id.ll_Playlist);
                        if (linearLayout != null) {
                            ViewUtils.show(linearLayout, false, 1);
                        }
                        ArrayList<CategoryModel> arrayList2 = homeFragment2.categories;
                        StreamOptionsMenu popUpHelper = homeFragment2.getPopUpHelper();
                        // A fresh adapter replaces the fragment's liveAdapter on every non-empty
                        // delivery.
                        homeFragment2.liveAdapter = new CategoryAdapter2(arrayList2, activity, "playlist", popUpHelper, homeFragment2);
                        RecyclerView recyclerView = (RecyclerView) homeFragment2.getViewById(R.id.recyclerViewPlaylist);
                        if (recyclerView != null) {
                            // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
                            recyclerView.setLayoutManager(new LinearLayoutManager(homeFragment2.getContext(), 1, false));
                        }
                        RecyclerView recyclerView2 = (RecyclerView) homeFragment2.getViewById(R.id.recyclerViewPlaylist);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(homeFragment2.liveAdapter);
                        }
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) homeFragment2.getViewById(R.id.ll_Playlist);
                        if (linearLayout2 != null) {
                            ViewUtils.hide(linearLayout2, false, 1);
                        }
                    }
                }
                return;
        }
    }
}
