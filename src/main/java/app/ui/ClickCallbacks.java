/*
 * Routes LiveData emissions to one of several screens chosen by kind. It also serves as the
 * category refresh listener and the VPN file picker's selection listener. onChanged casts owner
 * and the value in each branch, then toggles progress dialogs, navigates after a login or playlist
 * check, or fills lists and adapters while hiding the loading include. onRefresh expects a
 * CategoryFragment owner and onSelectedFilePaths a VPNConnectActivity owner, whatever kind is; a
 * mismatch throws ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CategoryAdapter;
import app.adapters.ChannelListAdapter;
import app.category.CategoryFragment;
import app.category.LiveCategoryDialog;
import app.category.LoginFragment;
import app.category.ProgressBarObserver;
import app.category.StreamCategoryFragment;
import app.category.StreamFragment;
import app.dialogs.ProgressDialogHelper;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.hydrapro.R;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

import java.util.ArrayList;

import kotlin.Unit;
import xyz.velbevel.openvpn.VPNModel;

public final class ClickCallbacks implements androidx.lifecycle.Observer, SwipeRefreshLayout.OnRefreshListener, DialogSelectionListener {

    public final Object owner;
    /**
     * Handled by onChanged: 0 to 4, 6, 7 and 8. Kind 5 and any other value fall to the default
     * StreamFragment branch.
     */
    public final int kind;

    public ClickCallbacks(Object owner,int kind) {

        this.kind = kind;
        this.owner=owner;
    }
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:{

                AccountInfoActivity owner=(AccountInfoActivity)this.owner;

                Boolean isProgressbarShow = (Boolean)value;
                // Every emission, whether true, false or null, repopulates the account screen; the
                // Boolean is not unboxed, so null doesn't throw.
                owner.populateAccountInfo();
                return;
            }
            case 1:{

                ImportM3uActivity owner=(ImportM3uActivity)this.owner;
                String msg = (String)value;
                if (msg != null && msg.length() != 0) {
                    // A non-empty message is passed to a TaskRunnable on the UI thread; null or
                    // empty messages are dropped.
                    owner.runOnUiThread(new TaskRunnable(owner, msg, 0));
                }
                return;
            }
            case 2:{

                M3uLoginActivity owner=(M3uLoginActivity)this.owner;
                Boolean isProgressbarShow = (Boolean)value;
                // A null value throws when unboxed. True shows the progress dialog and false
                // dismisses it.
                if (isProgressbarShow) {
                    ProgressDialogHelper.show(owner);
                } else {
                    ProgressDialogHelper.dismiss();
                }
                return;
            }
            case 3:{

                MultiUserActivity owner=(MultiUserActivity)this.owner;
                Boolean it = (Boolean)value;
                // A playlist that didn't answer stays on the profiles (validateM3u showed why).
                if (!it) return;
                Intent intent = new Intent(owner, ImportM3uActivity.class);
                // The back stack is cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.startActivity(intent);
                owner.finish();
                return;
            }
            case 4:{

                StreamActivity owner=(StreamActivity)this.owner;
                ArrayList streams = (ArrayList)value;
                // Streams are stored and the progress bar hidden before setupAdapters runs.
                owner.streams = streams;
                View include = owner.findViewByIdCached(R.id.include_progress_bar);
                if (include != null) {
                    // The progress bar is hidden once streams arrive.
                    include.setVisibility(View.GONE);
                }
                owner.setupAdapters();
                return;
            }
            case 7:{

                LoginFragment owner=(LoginFragment)this.owner;
                Boolean it = (Boolean)value;
                // True leads to the profile list and false to import; a null value throws when
                // unboxed.
                Intent intent = it ?
                        new Intent(owner.getActivity(), MultiUserActivity.class) :
                        new Intent(owner.getActivity(), ImportActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // getActivity() is checked before each use, so a detached fragment neither starts
                // the next screen nor finishes.
                Activity x = owner.getActivity();
                if (x != null) {
                    x.startActivity(intent);
                }
                Activity x2 = owner.getActivity();
                if (x2 != null) {
                    x2.finish();
                }
                return ;
            }
            case 6:{
                LiveCategoryDialog owner=(LiveCategoryDialog)this.owner;
                ArrayList<CategoryModel> categories = (ArrayList<CategoryModel>)value;

                ArrayList<CategoryModel> arrayList = categories;
                // result only marks whether a list arrived. A null value gives a new empty list,
                // so categoriesList is not null after this branch.
                Unit result = null;
                if (arrayList != null) {
                    owner.categoriesList = arrayList;
                    result = Unit.INSTANCE;
                }
                if (result == null) {
                    owner.categoriesList = new ArrayList<>();
                }
                // The selection is restored only after categoriesList holds the new list.
                owner.restoreSelection();
                View include = owner.findCachedView(R.id.include_progress_bar);
                if (include != null) {
                    include.setVisibility(View.GONE);
                }
                return;
            }
            case 8:{

                StreamCategoryFragment owner =(StreamCategoryFragment)this.owner;
                ArrayList it = (ArrayList)value;

                // The loading include is hidden before any other check, even when no context is
                // available.
                View include = owner.findCachedView(R.id.include_progress_bar);
                if (include != null) {
                    include.setVisibility(View.GONE);
                }
                owner.categories = it;
                // Without a context, categories is stored but neither the list nor the no-data
                // layout changes.
                Context context = owner.getContext();
                if ((context != null)) {
                    ArrayList<CategoryModel> arrayList = owner.categories;
                    // z is true for a null or empty list. For example, an empty list shows the
                    // no-data layout and hides the recycler view.
                    boolean z = (arrayList != null && !arrayList.isEmpty()) ? false : true;
                    if ((z)) {
                        View includeNoDataLayout = owner.findCachedView(R.id.includeNoDataLayout);
                        if (includeNoDataLayout != null) {
                            includeNoDataLayout.setVisibility(View.VISIBLE);
                        }
                        RecyclerView recyclerView = (RecyclerView)owner.findCachedView(R.id.recyclerView);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (!(z)) {
                        View includeNoDataLayout2 = owner.findCachedView(R.id.includeNoDataLayout);
                        if (includeNoDataLayout2 != null) {
                            includeNoDataLayout2.setVisibility(View.GONE);
                        }
                        RecyclerView recyclerView2 = (RecyclerView) owner.findCachedView(R.id.recyclerView);
                        if (recyclerView2 != null) {
                            recyclerView2.setVisibility(View.VISIBLE);
                        }
                        // Each non-empty emission creates a new CategoryAdapter and registers a
                        // new ProgressBarObserver on it, replacing the previous adapter.
                        ArrayList<CategoryModel> arrayList2 = owner.categories;
                        CategoryAdapter categoryAdapter = new CategoryAdapter(arrayList2, owner.type, owner);
                        owner.categoryAdapter = categoryAdapter;
                        RecyclerView recyclerView3 = (RecyclerView) owner.findCachedView(R.id.recyclerView);
                        if (recyclerView3 != null) {
                            recyclerView3.setAdapter(owner.categoryAdapter);
                        }
                        RecyclerView.Adapter adapter = owner.categoryAdapter;
                        if (adapter != null) {
                            adapter.registerAdapterDataObserver(new ProgressBarObserver(owner));
                        }
                    }
                }
                return;
            }default:{

                // Reached for kind 5 and any kind not listed; if the live adapter doesn't exist
                // yet, the list is dropped.
                StreamFragment owner=(StreamFragment)this.owner;
                ArrayList it = (ArrayList)value;
                StreamFragment.Companion companion = StreamFragment.Companion;
                ChannelListAdapter channelListAdapter = owner.liveAdapter;
                if (channelListAdapter != null) {
                    channelListAdapter.updateList(it);
                }
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        CategoryFragment owner=(CategoryFragment)this.owner;
        // Without a context nothing happens, not even stopping the spinner.
        Context safeContext = owner.getContext(); if ((safeContext != null)) {
            if ((owner.findCachedView(R.id.swipeRefreshLayout)) != null) {
                // A running spinner is stopped at once, before the reload is started.
                if (((SwipeRefreshLayout) owner.findCachedView(R.id.swipeRefreshLayout)).isRefreshing()) {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) owner.findCachedView(R.id.swipeRefreshLayout);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
            // Categories reload for the fragment's type through its view model.
            owner.getViewModel().loadCategories(safeContext, owner.type);
        }
    }

    @Override
    public void onSelectedFilePaths(String[] paths) {
        VPNConnectActivity owner=(VPNConnectActivity)this.owner;
        VPNModel vPNModel = VPNConnectActivity.vpnModel;
        // Only the first path is used; an empty array throws ArrayIndexOutOfBoundsException.
        String path = paths[0];

        final EditText editText = (EditText)owner.findViewByIdCached(R.id.editTextUrl);
        if ((editText)!=null) {
            String text;
            // A null or empty path clears the field instead of showing null.
            if (path == null || path.length() == 0) {
                text = "";
            } else {
                text = path;
            }
            editText.setText(text);
        }
        return;
    }
}
