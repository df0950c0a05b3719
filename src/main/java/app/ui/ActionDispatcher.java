/*
 * One class acts as a LiveData observer, a swipe-refresh listener, a file-picker selection
 * listener and a jsoup node visitor. The constructor's kind decides which screen an observed value
 * goes to. onChanged casts the stored owner to the screen that matches kind and the value to the
 * type that branch expects. It then toggles progress dialogs, updates favourite icons or lists, or
 * moves to the next screen. onRefresh, onSelectedFilePaths and head ignore kind and each cast
 * owner to one fixed type, so an instance must be built with an owner that suits the callback it
 * is registered for.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.StreamAdapter;
import app.category.AutoPlayDialogFragment;
import app.category.LoginFragment;
import app.category.StreamFragment;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;
import app.dialogs.ProgressDialogHelper;
import app.dialogs.ToastRunnable;
import app.folders.FolderListFragment;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.utils.fabbutton.FabButton;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.hydrapro.R;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

import java.util.ArrayList;

import org.jsoup.helper.Consumer;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class ActionDispatcher implements androidx.lifecycle.Observer, DialogSelectionListener, SwipeRefreshLayout.OnRefreshListener, NodeVisitor {

    /**
     * Untyped on purpose: every callback casts it, and a wrong owner type throws
     * ClassCastException at that cast.
     */
    public final Object owner;
    /**
     * Only onChanged reads this. Values 0 to 9 each have a case, and any other value falls to the
     * StreamFragment default branch.
     */
    public final int kind;

    public ActionDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object value) {
        // Branches are chosen by kind alone; the value's runtime type must match the cast in the
        // chosen branch.
        switch (kind) {
            case 0:{
                AccountInfoActivity owner = (AccountInfoActivity) this.owner;
                Boolean isProgressbarShow = (Boolean)value;
                // A null Boolean throws NullPointerException when unboxed here. True shows the
                // shared progress dialog and false dismisses it.
                if (isProgressbarShow) {
                    ProgressDialogHelper.show(owner);
                } else {
                    ProgressDialogHelper.dismiss();
                }
                return;
            }
            case 1:{
                BackUpActivity owner = (BackUpActivity) this.owner;
                Boolean it= (Boolean)value;
                if (it) {
                    ProgressDialogHelper.show(owner);
                }else {
                    ProgressDialogHelper.dismiss();
                }
                return;}
            case 2:{
                ImportActivity owner = (ImportActivity) this.owner;
                String message = (String)value;
                // A null or empty message is skipped, so the status shown earlier stays on screen.
                if (message != null && message.length() != 0) {
                    owner.showImportStatus(message);
                }
                return;
            }
            case 3:{
                ImportM3uActivity owner = (ImportM3uActivity) this.owner;
                Boolean isProgressbarShow = (Boolean)value;
                // The Boolean is cast but its value is not checked, so any emission records the
                // M3U login type and the logged-in flag, shows a toast, and replaces this screen
                // with the dashboard.
                SharedPreferences.Editor editor = AppPreferences.editor;
                // If the shared editor is null, each write and its apply are skipped without
                // error, and navigation still happens.
                if (editor != null) {
                    editor.putString("login_type", "xtream code m3u");
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                SharedPreferences.Editor editor3 = AppPreferences.editor;
                if (editor3 != null) {
                    editor3.putBoolean("userLogin", true);
                }
                SharedPreferences.Editor editor4 = AppPreferences.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                ToastRunnable toastRunnable = new ToastRunnable(owner,"Movies, Series and Live updated successfully", 3000);
                owner.runOnUiThread(toastRunnable);
                // The dashboard is requested before finish(), so the user moves on even though
                // this activity closes.
                owner.startActivity(new Intent(owner, DashboardActivity.class));
                owner.finish();

                return;
            }
            case 4:{
                MovieDetailActivity owner = (MovieDetailActivity) this.owner;
                Boolean it = (Boolean)value;
                // The flag is stored first, so the icon and any later read of isFavourite agree.
                owner.isFavourite = it;
                AppUtils.setFavouriteIcon((ImageView) owner.findViewByIdCached(R.id.iv_favourite_heart), owner.isFavourite);
                return;
            }
            case 5:{
                MultiUserActivity owner = (MultiUserActivity) this.owner;
                Boolean isProgressbarShow = (Boolean)value;
                // The dialog is dismissed whatever the value is. The user is then marked as logged
                // in and sent to ImportActivity.
                ProgressDialogHelper.dismiss();
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("userLogin", true);
                }
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                Intent i = new Intent(owner, ImportActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                // ImportActivity cannot return to the profile list.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.startActivity(i);
                owner.finish();
                return;
            }
            case 6:{
                SeriesDetailActivity owner = (SeriesDetailActivity) this.owner;
                Boolean it = (Boolean)value;
                owner.isFavourite = it;
                AppUtils.setFavouriteIcon((ImageView) owner.findCachedView(R.id.iv_favourite_heart), owner.isFavourite);
                return;
            }
            case 9:{
                LoginFragment owner = (LoginFragment) this.owner;
                Boolean isProgressbarShow = (Boolean)value;
                int initialState =LoginFragment.INITIAL_STATE;
                if (isProgressbarShow) {
                    // A fragment that is not attached returns null here; in that case no dialog is
                    // shown, but a false value still dismisses one.
                    androidx.fragment.app.FragmentActivity activity = owner.getActivity();
                    if ((activity)!= null) {
                        ProgressDialogHelper.show(activity);
                    }
                } else {
                    ProgressDialogHelper.dismiss();
                }
                return;
            }
            case 7:{
                StreamActivity owner = (StreamActivity) this.owner;
                ArrayList<CategoryModel> categories = (ArrayList<CategoryModel>)value;

                owner.categories = categories;


                owner.setupCategoriesAdapter();


                // A null or empty list counts as empty. For example, a list of 3 categories passes
                // true to showContent and an empty list passes false.
                boolean isEmpty = false;
                if (categories == null || categories.isEmpty()) {
                    isEmpty = true;
                }
                owner.showContent(!isEmpty);
                // The previously selected category is selected again against the new list.
                owner.selectCategory(owner.selectedCategory);
                // The loading include is hidden only after content and selection are updated; if
                // the view is missing, this step is skipped.
                View include = owner.findViewByIdCached(R.id.include_progress_bar);
                if (include != null) {
                    include.setVisibility(View.GONE);
                }
                return;
            }

            case 8:{

                AutoPlayDialogFragment owner=(AutoPlayDialogFragment)this.owner;
                Float progress = (Float)value;

                // If the FAB view can't be found, the progress update is dropped.
                FabButton fabButton = (FabButton)owner.findCachedViewById(R.id.fabButton);
                if (fabButton != null) {
                    fabButton.setProgress(progress);
                }
                return;
            }
            default:
                // Reached for any kind that has no case above, so a new kind with no branch lands
                // here and must carry a list for the stream adapter.
                StreamFragment owner = (StreamFragment) this.owner;
                ArrayList streams = (ArrayList)value;
                StreamFragment.Companion companion = StreamFragment.Companion;
                StreamAdapter streamAdapter = owner.streamAdapter;
                // Emissions that arrive before the adapter exists are dropped, not queued.
                if (streamAdapter != null) {
                    streamAdapter.updateList(streams);
                }
                return;
        }
    }


    @Override
    public void onRefresh() {
        // Ignores kind, so the owner must be a FolderListFragment; a refresh simply reloads its
        // folders.
        FolderListFragment fragment= (FolderListFragment)owner;
        FolderListFragment instance=(FolderListFragment.instance);
        fragment.loadFolders();
        return;
    }

    @Override
    public void onSelectedFilePaths(String[] paths) {
        ImportVpnActivity activity = (ImportVpnActivity)owner;
        // Only the first selection is used. An empty array throws ArrayIndexOutOfBoundsException
        // here.
        String path = paths[0];
        final TextView textView = (TextView)activity.findViewCached(R.id.tvPath);

        if (textView!=null) {
            String str2 = "";
            // A null or empty path is shown as empty text instead of null.
            if (path != null && path.length() != 0) {
                str2 = path;
            }
            textView.setText(str2);
        }
        return;
    }


    @Override
    public void tail(Node node, int i) {
        // Leaving a node keeps NodeVisitor's default behaviour; only entering a node does work.
        NodeVisitor.super.tail(node, i);
    }

    /**
     * The owner must be a jsoup Consumer. Each node reached on the way down the tree is passed to
     * it, in document order.
     */
    @Override
    public void head(Node node, int i) {
        ((Consumer<? super Node>) owner).accept(node);
    }
}
