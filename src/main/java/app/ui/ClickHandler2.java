/*
 * Routes button clicks from many screens through one listener class. The constructor stores a
 * target object and an integer kind, and onClick switches on the kind, casts the target to the
 * type that case expects and runs one action. The actions include back presses, opening other
 * screens or web pages, starting a backup or restore, toggling the stream list layout, stepping a
 * category selection and stopping a VPN connection.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelKt;

import app.adapters.EpgListingAdapter;
import app.category.LiveCategoryDialog;
import app.category.StreamFragment;
import app.dialogs.AppUtils;
import app.dialogs.PermissionUtils;
import app.dialogs.ToastUtils;
import media.MediaState;
import app.prefs.AppPreferences;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.viewmodels.BackUpViewModel;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.activities.MainActivity;
import com.skyfishjy.library.RippleBackground;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import vpn.VpnConnector;

public final class ClickHandler2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; 0 to 17 each have their own case, and every other value,
     * negative ones included, reaches the default branch.
     */
    public final int kind;

    /**
     * Object that the chosen branch casts and acts on; it must match that branch's type, or the
     * cast throws ClassCastException.
     */
    public final Object target;

    public ClickHandler2(Object innerTarget, int innerKind) {
        this.kind = innerKind;
        this.target = innerTarget;
    }

    @Override
    public final void onClick(View innerView) {
        // Each case returns directly, so exactly one action runs per click.
        switch (this.kind) {
            // Kinds 0, 2, 4 and 15 only send a back press through the activity's dispatcher.
            case 0: {
                ComponentActivity activity = (AccountInfoActivity) target;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                AddedExternalPlayerActivity activity = (AddedExternalPlayerActivity) target;
                activity.onAddPlayerClick();
                return;
            }
            case 2: {
                ComponentActivity activity = (AppUpdateActivity) target;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 3: {
                BackUpActivity activity = (BackUpActivity) target;
                // When the permission check fails, nothing else happens here and no message is
                // shown.
                if (PermissionUtils.checkPermission(activity)) {
                    CheckBox favorite = (CheckBox) activity.findCachedView(R.id.checkboxFavorite);
                    // Each option counts as included when its checkbox view cannot be found.
                    activity.includeFavorite = favorite != null ? favorite.isChecked() : true;
                    CheckBox playlist = (CheckBox) activity.findCachedView(R.id.checkboxPlaylist);
                    activity.includePlaylist = playlist != null ? playlist.isChecked() : true;
                    CheckBox recentWatch = (CheckBox) activity.findCachedView(R.id.checkboxRecentWatch);
                    activity.includeRecentWatch = recentWatch != null ? recentWatch.isChecked() : true;
                    CheckBox externalPlayer = (CheckBox) activity.findCachedView(R.id.checkboxExternalPlayer);
                    activity.includeExternalPlayer = externalPlayer != null ? externalPlayer.isChecked() : true;
                    CheckBox parentalControl = (CheckBox) activity.findCachedView(R.id.checkboxParentalControl);
                    activity.includeParentalControl = parentalControl != null ? parentalControl.isChecked() : true;
                    CheckBox settings = (CheckBox) activity.findCachedView(R.id.checkboxSettings);
                    activity.includeSettings = settings != null ? settings.isChecked() : true;
                    // restoring needs a chosen backup file; a backup runs directly
                    if (!activity.isBackUpMode) {
                        // An empty selected path only shows a please-select-file toast.
                        if (activity.selectedPath.length() == 0) {
                            String message = activity.getString(R.string.please_select_file);
                            ToastUtils.makeToast(AppActivity.getAppContext(), message, 3000, 3).show();
                        } else if (Build.VERSION.SDK_INT >= 30) {
                            AppUtils.prepare();
                            BackUpViewModel model = activity.getViewModel();
                            // The restore coroutine runs in the view model's scope, so it ends
                            // with the view model. handleAction is called right after the launch
                            // without waiting for the restore to finish.
                            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new r4.RestoreJob(model, null));
                            activity.handleAction(null);
                        } else if (!new File(activity.selectedPath).exists()) {
                            String message = activity.getString(R.string.please_select_file);
                            ToastUtils.makeToast(AppActivity.getAppContext(), message, 3000, 3).show();
                        } else {
                            AppUtils.prepare();
                            BackUpViewModel model = activity.getViewModel();
                            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new r4.RestoreJob(model, null));
                            activity.handleAction(null);
                        }
                    } else {
                        // Backup mode needs no file, so the options read above go straight to
                        // handleAction.
                        activity.handleAction(null);
                    }
                }
                return;
            }
            case 4: {
                ComponentActivity activity = (CatchUpActivity) target;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 5: {
                M3uLoginActivity activity = (M3uLoginActivity) target;
                activity.attemptLogin(true);
                return;
            }
            // Kinds 6, 8 and 10 open another screen with an explicit intent and do not finish the
            // current one.
            case 6: {
                Activity activity = (MultiUserActivity) target;
                activity.startActivity(new Intent(activity, EnterActivity.class));
                return;
            }
            case 7: {
                Context context = (OtherAppActivity) target;
                try {
                    // If no app can open the page, the exception is caught and logged, and a
                    // device-not-supported toast is shown.
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoplayer")));
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = context.getString(R.string.device_not_supported);
                    ToastUtils.makeToast(AppActivity.getAppContext(), message, 3000, 3).show();
                }
                return;
            }
            case 8: {
                Activity activity = (PlayerSelectionActivity) target;
                activity.startActivity(new Intent(activity, ShowExternalPlayerListActivity.class));
                return;
            }
            case 9: {
                StreamActivity activity = (StreamActivity) target;
                // Flips the flag and keeps the new value; for example, false becomes true, and
                // true is then stored under isStreamSmallView.
                boolean smallView = activity.isSmallView ^= true;
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", smallView);
                }
                // The editor is read again before apply. If it is null nothing is saved, but the
                // layout still updates.
                SharedPreferences.Editor applyEditor = AppPreferences.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                activity.updateLayout();
                SharedPreferences preferences = AppPreferences.preferences;
                // Items are reloaded only when the stored liveItemType is not 1; missing
                // preferences count as 1 and skip the reload.
                if ((preferences != null ? preferences.getInt("liveItemType", 1) : 1) != 1) {
                    activity.reloadItems();
                }
                return;
            }
            case 10: {
                Activity activity = (WelcomeActivity) target;
                activity.startActivity(new Intent(activity, M3uLoginActivity.class));
                return;
            }
            case 11: {
                EpgListingAdapter.EpgViewHolder holder = (EpgListingAdapter.EpgViewHolder) target;
                // Forwards the click to the card view's own click handling.
                holder.cardView.performClick();
                return;
            }
            case 12: {
                LiveCategoryDialog dialog = (LiveCategoryDialog) target;
                // The index steps up and wraps to 0 only after it equals the list size, so with 3
                // categories it goes 0, 1, 2, 3, 0.
                if (dialog.selectedIndex == dialog.categoriesList.size()) {
                    dialog.selectedIndex = 0;
                } else {
                    dialog.selectedIndex++;
                }
                dialog.updateSelection();
                return;
            }
            case 13: {
                Fragment fragment = (StreamFragment) target;
                // A fragment that is no longer attached has no activity, so the click then does
                // nothing.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 14: {
                // Any Activity can be the target here; a failure to open the page is handled as in
                // kind 7.
                Context context = (Activity) target;
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://docs.google.com/document/d/e/EXAMPLE_DOCUMENT_ID/pub")));
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = context.getString(R.string.device_not_supported);
                    ToastUtils.makeToast(AppActivity.getAppContext(), message, 3000, 3).show();
                }
                return;
            }
            case 15: {
                ComponentActivity activity = (ImportVpnActivity) target;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 16: {
                VPNConnectActivity activity = (VPNConnectActivity) target;
                VpnConnector connector = activity.connection;
                if (connector != null) {
                    // The connection is stopped before the ripple animation, and each step is
                    // skipped when its object is null.
                    connector.stop();
                }
                RippleBackground background = (RippleBackground) activity.findCachedView(R.id.pulsator);
                if (background != null) {
                    background.stopRippleAnimation();
                }
                return;
            }
            case 17: {
                VpnLoginActivity activity = (VpnLoginActivity) target;
                activity.performLogin(true);
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                // Sets the shared media selection to 1, then refreshes the activity's media type.
                MediaState.selected = 1;
                activity.refreshMediaType();
                return;
            }
        }
    }
};
