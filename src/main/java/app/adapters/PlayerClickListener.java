/*
 * Runs one of eight click handlers, chosen by action. These handle stream options, delete and
 * profile rows, category selection, confirm dialogs, opening a file in the player, and a resume
 * choice. Each branch casts owner and data to its own types, so the constructor pair must match
 * the branch picked. The file branch reads and writes lastClickTime on the FileAdapter, so all
 * rows of one adapter share one debounce clock.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.ndplayer.models.FileModel;
import com.velbevel.ndplayer.player.FilePlayerActivity;
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton;

import app.listeners.AlertBoxCallBack;
import app.listeners.ResumeChoiceListener;
import app.callbacks.DropListener;
import app.models.AboutItem;
import adapters.FileAdapter;

/**
 * Shared click handler for several adapters and dialogs; {@code action} selects which one runs
 * */
public final class PlayerClickListener implements View.OnClickListener {

    public final int action;

    public final Object owner;
    public final Object data;

    public PlayerClickListener(Object owner, Object data, int action) {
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
                // Calls onStreamOptions, where MultiActionClickListener action 0 calls
                // onStreamClick on the same listener.
                adapter.listener.onStreamOptions(streamModel);
                break;
            case 1:
                DeleteOptionAdapter deleteOptionAdapter = (DeleteOptionAdapter)this.owner;
                AboutItem deleteOption = (AboutItem)this.data;
                deleteOptionAdapter.listener.onDelete(deleteOption);
                break;
            case 2:
                CategoryAdapter categoryAdapter = (CategoryAdapter)this.owner;
                CategoryModel model = (CategoryModel)this.data;
                // Only notifies the listener. selectedCategory is not changed and rows are not
                // rebound, unlike the other category branches.
                categoryAdapter.listener.onCategorySelected(model);
                break;
            case 3:
                ProfileAdapter profileAdapter = (ProfileAdapter)this.owner;
                AboutItem profileItem = (AboutItem)this.data;
                // Only the item's key is passed to the profile listener, not the whole AboutItem.
                profileAdapter.listener.onItemClick(profileItem.key);
                break;
            case 4:
                DropListener callBack = (DropListener)this.owner;
                Dialog dialog = (Dialog)this.data;
                // Confirmation runs before the dialog is dismissed.
                callBack.onConfirm();
                dialog.dismiss();
                break;
            case 5:
                FileAdapter fileAdapter = (FileAdapter)this.owner;
                FileModel fileModel = (FileModel)this.data;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Starts the player only if at least 1000 ms have passed since the last click. For
                // example, a click at 5000 ms after one at 4200 ms is ignored.
                if (elapsedRealtime - fileAdapter.lastClickTime >= 1000) {
                    // The player type is stored in the shared singleton before the activity
                    // starts, so the new activity can read it.
                    PlayerSelectedSinglton.getInstance().setPlayerType(fileAdapter.playerType);
                    Intent intent = new Intent(fileAdapter.context, FilePlayerActivity.class);
                    intent.putExtra("model", fileModel);
                    // The "id" extra carries the file's folderName.
                    intent.putExtra("id", fileModel.folderName);
                    fileAdapter.context.startActivity(intent);
                }
                // Updated on every click, including ignored ones, so fast repeated taps keep being
                // ignored until a 1000 ms gap.
                fileAdapter.lastClickTime = SystemClock.elapsedRealtime();
                break;
            case 6:
                ResumeChoiceListener listener = (ResumeChoiceListener)this.owner;
                Dialog dialog2 = (Dialog)this.data;
                if (listener != null) {
                    // Sends resume choice 3 when a listener exists. MultiActionClickListener's
                    // default branch sends 1.
                    listener.onChoice(3);
                }
                dialog2.dismiss();
                break;
            default:
                // For any action other than 0 to 6, the confirm callback runs first and then the
                // dialog closes.
                AlertBoxCallBack callback = (AlertBoxCallBack)this.owner;
                Dialog dialog3 = (Dialog)this.data;
                callback.onConfirm();
                dialog3.dismiss();
        }
    }
}
