/*
 * Routes a click to one of nine branches by kind, casting target and arg to that branch's types.
 * Cases 0 to 6 hand the bound item to an adapter's listener or menu. Case 7 and the default run a
 * callback on the bound dialog and then close it.
 */
package app.adapters;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.view.View;

import app.callbacks.OptionCallback;
import app.listeners.AlertBoxCallBack;
import app.models.AboutItem;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener shared by several adapters and dialog buttons; {@code kind}
 * selects the action. Dialog actions dismiss their dialog after the callback.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 7 select the listed cases; anything else takes the default confirm branch, which
     * needs an AlertBoxCallBack and a Dialog.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DialogActionClickListener(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                OptionAdapter optionAdapter = (OptionAdapter) this.target;
                AboutItem aboutItem = (AboutItem) this.arg;
                optionAdapter.listener.onResult(aboutItem);
                return;
            }
            case 1: {
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) this.target;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.arg;
                Intrinsics.checkNotNullExpressionValue(view, "it");
                episodeAdapter.showCastMenu(view, episodeSeasonModel);
                return;
            }
            case 2: {
                AppListAdapter appListAdapter = (AppListAdapter) this.target;
                ApplicationInfo applicationInfo = (ApplicationInfo) this.arg;
                // Resolves the app's display label through the adapter's package manager and
                // passes it with the package name.
                appListAdapter.listener.onAppSelected(applicationInfo.loadLabel(appListAdapter.pm).toString(), applicationInfo.packageName);
                return;
            }
            case 3: {
                CategoryAdapter categoryAdapter3 = (CategoryAdapter) this.target;
                CategoryModel categoryModel = (CategoryModel) this.arg;
                // Case 3 records the selection and redraws every row so the highlight moves; case
                // 4 below only notifies the listener and leaves the selection and rows unchanged.
                categoryAdapter3.selectedCategory = categoryModel;
                categoryAdapter3.listener.onCategorySelected(categoryModel);
                categoryAdapter3.notifyDataSetChanged();
                return;
            }
            case 4: {
                CategoryAdapter categoryAdapter = (CategoryAdapter) this.target;
                CategoryModel categoryModel2 = (CategoryModel) this.arg;
                categoryAdapter.listener.onCategorySelected(categoryModel2);
                return;
            }
            case 5: {
                PlaylistCategoryAdapter playlistCategoryAdapter = (PlaylistCategoryAdapter) this.target;
                CategoryModel categoryModel3 = (CategoryModel) this.arg;
                PlaylistCategoryAdapter.PlaylistClickListener playlistClickListener = playlistCategoryAdapter.listener;
                // Without a playlist listener, the click does nothing.
                if (playlistClickListener != null) {
                    playlistClickListener.onPlaylistClick(categoryModel3);
                    return;
                }
                return;
            }
            case 6: {
                CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) this.target;
                CategoryModel categoryModel4 = (CategoryModel) this.arg;
                // Forwards the tapped category to the listener's delete callback.
                categoryAdapter2.listener.onCategoryDelete(categoryModel4);
                return;
            }
            case 7: {
                OptionCallback optionCallback = (OptionCallback) this.target;
                Dialog dialog = (Dialog) this.arg;
                // Reports option 3 to the callback, then dismisses the dialog.
                optionCallback.onOptionSelected(3);
                dialog.dismiss();
                return;
            }
            default: {
                AlertBoxCallBack alertBoxCallBack = (AlertBoxCallBack) this.target;
                Dialog dialog2 = (Dialog) this.arg;
                // The confirm callback runs before the dialog closes.
                alertBoxCallBack.onConfirm();
                dialog2.dismiss();
                return;
            }
        }
    }
}
