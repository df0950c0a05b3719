/*
 * Runs one of about a dozen click handlers, chosen by action. The actions cover stream, text,
 * episode, playlist and category rows; option, exit, restart and resume dialogs; VPN rows; and
 * folder rows. Each branch casts owner and data to the types it needs, so the constructor pair
 * must match the branch picked. The folder branch keeps its debounce clock in the shared
 * FolderSearchState, so every listener built on one state shares a single last-click time.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity;
import com.velbevel.devplayer.vpn.models.VpnModel;
import com.velbevel.ndplayer.activities.DetailActivity;
import com.velbevel.ndplayer.models.FolderModel;

import java.util.Objects;

import app.listeners.ItemListener;
import app.listeners.ResumeChoiceListener;
import app.dialogs.AppUtils;
import app.callbacks.OptionCallback;
import vpn.VpnAdapter;
import app.adapters.FolderSearchState;

/**
 * Shared click handler for several adapters and dialogs; {@code action} selects which one runs
 * */
public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * For adapter branches, owner is the adapter and data is the row model. For dialog branches,
     * owner is the callback, context or listener and data is usually the Dialog. Action 7 swaps
     * this and passes the Dialog first.
     */
    public final Object owner;
    public final Object data;
    public final int action;

    public MultiActionClickListener(Object owner, Object data, int action) {
        this.action = action;
        this.owner = owner;
        this.data = data;
    }
    @Override
    public final void onClick(View v) {

        switch (action) {
            case 0:
                StreamPagerAdapter adapter = (StreamPagerAdapter)this.owner;
                StreamDataModel streamModel = (StreamDataModel)this.data;
                adapter.listener.onStreamClick(streamModel);
                break;
            case 1:
                TextListAdapter listAdapter = (TextListAdapter)this.owner;
                String value = (String)this.data;
                ItemListener itemListener = listAdapter.listener;
                // A null text is sent as an empty string, so onItemClick never receives null from
                // this branch.
                if (value == null) {
                    value = "";
                }
                itemListener.onItemClick(value);
                break;
            case 2:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter)this.owner;
                EpisodeSeasonModel model = (EpisodeSeasonModel)this.data;
                episodeAdapter.showCastMenu(v, model);
                break;
            case 3:
                PlaylistCategoryAdapter playlistAdapter = (PlaylistCategoryAdapter)this.owner;
                CategoryModel category = (CategoryModel)this.data;
                PlaylistCategoryAdapter.PlaylistClickListener playlistClickListener = playlistAdapter.listener;
                // With no listener set, a playlist click is ignored.
                if (playlistClickListener != null) {
                    playlistClickListener.onPlaylistClick(category);
                }
                break;
            case 4:
                CategoryAdapter categoryAdapter = (CategoryAdapter)this.owner;
                CategoryModel model1 = (CategoryModel)this.data;
                // Unlike ActionClickListener action 0, this branch does not request focus or set
                // autoSelect. It only updates the selection, notifies the listener and rebinds the
                // rows.
                categoryAdapter.selectedCategory = model1;
                categoryAdapter.listener.onCategorySelected(model1);
                categoryAdapter.notifyDataSetChanged();
                break;
            case 5:
                CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2)this.owner;
                CategoryModel it = (CategoryModel)this.data;
                // The row's list is of the adapter's type (a playlist row's streams are the playlist's).
                it.streamType = categoryAdapter2.type;
                categoryAdapter2.listener.onCategoryOpen(it);
                break;
            case 6:
                OptionCallback callback = (OptionCallback)this.owner;
                Dialog dialog = (Dialog)this.data;
                // The Dialog is closed after the callback gets option code 2.
                callback.onOptionSelected(2);
                dialog.dismiss();
                break;
            case 7:
                Dialog dialog1 = (Dialog)this.owner;
                Activity context = (Activity)this.data;
                // Closes the dialog, ends every activity in the task and removes the task, then
                // kills this process and exits the VM.
                dialog1.dismiss();
                context.finishAffinity();
                context.finishAndRemoveTask();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                // The throw runs only if System.exit returns, and it keeps control from falling
                // through into case 8.
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            case 8:
                Context context1 = (Context)this.owner;
                Dialog dialog2 = (Dialog)this.data;
                // The restart is requested before the dialog is dismissed.
                AppUtils.restartApp(context1);
                dialog2.dismiss();
                break;
            case 9:
                VpnAdapter vpnAdapter = (VpnAdapter)this.owner;
                VpnModel model2 = (VpnModel)this.data;
                Activity activity = vpnAdapter.activity;
                // Throws NullPointerException if the adapter has no activity, before any Intent is
                // built.
                Objects.requireNonNull(activity);
                Intent intent = new Intent(activity, ConnectVpnActivity.class);
                // The model travels as an Intent extra under "model", which requires VpnModel to
                // be Parcelable or Serializable.
                intent.putExtra("model", model2);
                activity.startActivity(intent);
                break;
            case 10:
                FolderSearchState state = (FolderSearchState)this.owner;
                FolderModel folderModel = (FolderModel)this.data;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Debounce: with lastClickTime at 4000 ms, a click at 5000 opens the folder. A
                // click at 5600 is ignored but still moves lastClickTime to 5600, so the next
                // click must come at 6600 or later.
                if (elapsedRealtime - state.lastClickTime >= 1000) {
                    Intent intent2 = new Intent(state.context, DetailActivity.class);
                    // The "type" extra carries the folder's lastModifiedText as it is, beside its
                    // path and name.
                    intent2.putExtra("type", folderModel.lastModifiedText);
                    intent2.putExtra("folder_path", folderModel.path);
                    intent2.putExtra("folder_name", folderModel.name);
                    state.context.startActivity(intent2);
                }
                // Set on every click, opened or not, so a burst of clicks less than 1000 ms apart
                // keeps being ignored.
                state.lastClickTime = SystemClock.elapsedRealtime();
                break;
            default:
                ResumeChoiceListener listener = (ResumeChoiceListener)this.owner;
                Dialog dialog3 = (Dialog)this.data;
                // Sends resume choice 1 when a listener exists; the dialog is dismissed either
                // way.
                if (listener != null) {
                    listener.onChoice(1);
                }
                dialog3.dismiss();
                break;
        }
    }
}
