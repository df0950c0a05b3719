/*
 * Turns a view click into one of many screen-specific actions, picked by an integer code fixed at
 * construction and applied to the target object given with it. onClick casts the target to the
 * type that code expects, checks it is non-null, then does that case's work. The work includes
 * going back through the back-pressed dispatcher, opening another activity or an external link,
 * checking and saving an EPG URL, starting a speed test, notifying a listener, or pressing a file
 * picker's select button. The listener keeps no state of its own beyond its two final fields. Any
 * other state it changes lives in the targets or in AppPreferences.editor.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import com.github.angads25.filepicker.view.FilePickerDialog;

import app.category.AutoPlayDialogFragment;
import app.category.LoginFragment;
import app.dialogs.AppUtils;
import app.dialogs.Dialogs;
import app.dialogs.ToastUtils;
import app.folders.FolderListFragment;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ClearActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.ThemeActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity;
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.activities.DetailActivity;
import com.velbevel.ndplayer.activities.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.prefs.AppPreferences;
import app.speedtest.SpeedTestData;

import java.text.DecimalFormat;
import java.util.Objects;

import xyz.velbevel.openvpn.VPNModel;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick. Values 0 to 22 have their own cases, and any other value is
     * handled as the file-picker case.
     */
    public final int action;

    /**
     * The object the chosen branch acts on. Its runtime type must match the cast for the action,
     * such as an AboutActivity for 0 or a Function1 for 14, or onClick throws a
     * ClassCastException.
     */
    public final Object target;

    /**
     * Nothing is checked at construction, so a wrong pairing of target and action only fails when
     * the view is clicked.
     */
    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }


    // The action number selects which screen's click handler runs.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                AboutActivity this$0 = (AboutActivity) target;
                // checkNotNullParameter throws a NullPointerException when the target is null, so
                // a null target fails before any work in each case that uses it.
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // If the link cannot be opened, for example because no app can view it, the
                // exception is only logged and the click has no visible effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/example_channel"));
                    this$0.startActivity(intent);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                break;
            }
            case 1:{
                ComponentActivity this$0 = (AddedExternalPlayerActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Going back through the dispatcher lets any registered back callbacks run before
                // the default behaviour. Cases 3, 4, 10, 16, 17, 18, 19 and 20 go back the same
                // way.
                this$0.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 2: {
                AppUpdateActivity this$0 = (AppUpdateActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // When the screen was opened from the dashboard, the click only shows the update
                // dialog. Otherwise the activity runs its own update check.
                if (this$0.fromDashboard) {
                    AppUtils.showUpdateDialog(this$0);
                } else {
                    this$0.checkForUpdate();
                }
                break;
            }
            case 3: {
                ComponentActivity this$0 = (BackUpActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 4: {
                ComponentActivity this$0 = (ClearActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 5: {
                MultiUserActivity this$0 = (MultiUserActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intent intent = new Intent(this$0, BackUpActivity.class);
                // The BackUpActivity launch is marked with the action "restore" and goes through
                // the activity's intentLauncher with no launch options.
                intent.setAction("restore");
                this$0.intentLauncher.launch(intent, null);
                break;
            }
            case 6: {
                OtherAppActivity this$0 = (OtherAppActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    this$0.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID")));
                } catch (Exception e5) {
                    e5.printStackTrace();
                    String string = this$0.getString(R.string.device_not_supported);
                    ToastUtils.show(AppActivity.getAppContext(), string, 3000, 3).show();
                }
                break;
            }
            case 7: {
                SettingActivity this$0 = (SettingActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                EditText editTextEpgUrl = (EditText) this$0.findViewByIdCached(R.id.editTextEpgUrl);
                String valueOf = String.valueOf(editTextEpgUrl != null ? editTextEpgUrl.getText() : null);
                if (valueOf.length() == 0) {
                    EditText editText = (EditText) this$0.findViewByIdCached(R.id.editTextEpgUrl);
                    if (editText != null) {
                        editText.setError(this$0.getString(R.string.required));
                    }
                } else if (!StringsKt.startsWith(valueOf, "http", false)) {
                    String message = this$0.getString(R.string.url_not_valid);
                    ToastUtils.show(AppActivity.getAppContext(), message, 3000, 3).show();
                } else {
                    // The URL is stored under "epg_url" through the shared AppPreferences editor.
                    // apply updates the preferences in memory at once and writes them to disk in
                    // the background.
                    SharedPreferences.Editor editor = AppPreferences.editor;
                    if (editor != null) {
                        editor.putString("epg_url", valueOf);
                    }
                    SharedPreferences.Editor editor2 = AppPreferences.editor;
                    if (editor2 != null) {
                        editor2.apply();
                    }
                    String message2 = this$0.getString(R.string.save_successfully);
                    ToastUtils.show(AppActivity.getAppContext(), message2, 2000, 1).show();
                }
                break;
            }
            case 8: {
                SpeedTestActivity this$0 = (SpeedTestActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Button button = (Button) this$0.findViewByIdCached(R.id.test_button);
                if (button != null) {
                    // The button is disabled before the test starts so further taps cannot begin
                    // another run.
                    button.setEnabled(false);
                }
                try {
                    // A SpeedTestData thread is created and started only when testThread is still
                    // null. A later click while it is set reuses that object without starting it
                    // again.
                    if (this$0.testThread == null) {
                        SpeedTestData speedTestData = new SpeedTestData();
                        this$0.testThread = speedTestData;
                        speedTestData.start();
                    }
                    ((LinearLayout) this$0.findViewByIdCached(R.id.graph_chart)).setVisibility(View.VISIBLE);
                    // "#.##" keeps at most two decimals, so 3.14159 formats as "3.14" and 2.0 as
                    // "2". The activity and this formatter are handed to a UiTaskRunnable on a new
                    // thread.
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    new Thread(new UiTaskRunnable(this$0, decimalFormat, 0)).start();
                } catch (Exception e6) {
                    // Any exception in this block shows its message in a toast, and the test
                    // button then stays disabled.
                    String message3 = e6.getMessage();
                    ToastUtils.show(AppActivity.getAppContext(), message3, 3000, 3).show();
                }
                break;
            }
            case 9: {
                StreamActivity this$0 = (StreamActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The sort dialog receives the activity's current type and a StreamReloadCallback
                // that wraps the same activity.
                Dialogs.showSortDialog(this$0, this$0.type, new StreamReloadCallback(this$0));
                break;
            }
            case 10: {
                ComponentActivity this$0 = (ThemeActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 11: {
                WelcomeActivity this$0 = (WelcomeActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // MainActivity is started without finishing this activity, so the welcome screen
                // stays on the back stack.
                this$0.startActivity(new Intent(this$0, MainActivity.class));
                break;
            }
            case 12: {
                AutoPlayDialogFragment this$0 = (AutoPlayDialogFragment) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                AutoPlayDialogFragment.AutoPlayListener autoPlayListener = this$0.listener;
                // A listener, when one is set, is told autoplay ended before the dialog is
                // dismissed. getDialog returns null when the fragment has no dialog, and then
                // nothing is dismissed.
                if (autoPlayListener != null) {
                    autoPlayListener.onAutoPlayEnd();
                }
                Dialog dialog = this$0.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            case 13: {
                LoginFragment this$0 = (LoginFragment) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The intent is built from the fragment's host context rather than from an
                // activity reference.
                this$0.startActivity(new Intent(this$0.getContext(), VPNConnectActivity.class));
                break;
            }
            case 14: {
                // Here the target is a one-argument Kotlin function. The clicked view is passed to
                // it, and its return value is ignored.
                Function1 listener =  (Function1) target;
                // Unlike the other cases, the null check here is on the clicked view, not on the
                // target.
                Intrinsics.checkNotNullExpressionValue(view, "it");
                listener.invoke(view);
                break;
            }
            case 15: {
                ComponentActivity this$0 = (AddedVpnCertificateActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Request code 300 identifies the ImportVpnActivity result when it is delivered
                // back to this activity's onActivityResult.
                this$0.startActivityForResult(new Intent(this$0, ImportVpnActivity.class), 300);
                break;
            }
            case 16: {
                ComponentActivity this$0 = (ConnectVpnActivity) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
                        case 17: {
                            ComponentActivity this$0 = (ImportVpnActivity) target;
                            Intrinsics.checkNotNullParameter(this$0, "this$0");
                            this$0.getOnBackPressedDispatcher().onBackPressed();
                            break;
                        }
                                    case 18: {
                                        ComponentActivity this$0 = (VPNConnectActivity) target;
                                        VPNModel vPNModel = VPNConnectActivity.vpnModel;
                                        Intrinsics.checkNotNullParameter(this$0, "this$0");
                                        this$0.getOnBackPressedDispatcher().onBackPressed();
                                        break;
                                    }
                                    case 19: {
                                        VpnLoginActivity this$0 = (VpnLoginActivity) target;
                                        Intrinsics.checkNotNullParameter(this$0, "this$0");
                                        this$0.getOnBackPressedDispatcher().onBackPressed();
                                        this$0.finish();
                                        break;
                                    }
                                                case 20: {
                                                    ComponentActivity this$0 = (DetailActivity) target;
                                                    Intrinsics.checkNotNullParameter(this$0, "this$0");
                                                    this$0.getOnBackPressedDispatcher().onBackPressed();
                                                    break;
                                                }
                                                            case 21: {
                                                                MainActivity this$0 = (MainActivity) target;
                                                                Intrinsics.checkNotNullParameter(this$0, "this$0");
                                                                this$0.refreshContent();
                                                                break;
                                                            }
                                                                        case 22: {
                                                                            FolderListFragment this$0 = (FolderListFragment) target;
                                                                            FolderListFragment folderListFragment = FolderListFragment.instance;
                                                                            Intrinsics.checkNotNullParameter(this$0, "this$0");
                                                                            this$0.hideSearchBar();
                                                                            break;
                                                                        }
            default: {
                // Every action outside 0 to 22 ends up here, so such listeners need a
                // FilePickerDialog target. requireNonNull throws on a null target.
                FilePickerDialog this$0 = (FilePickerDialog) target;
                Objects.requireNonNull(this$0);
                // The dialog's own select button hands MarkedItemList's paths to its selection
                // listener and dismisses the dialog.
                this$0.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
                break;
            }
        }
    }


}
