/*
 * Routes a view click to one of 24 actions on the target object passed in. The action is chosen by
 * the index given at construction. Each case casts the target to one screen type. It then opens
 * another screen or a link, presses back, dismisses a dialog, toggles a setting, or validates and
 * imports a VPN profile. The index and the target's type must match, or the cast throws a
 * ClassCastException on click. Indices 0 through 22 have their own cases, and any other value
 * falls to the main screen's storage permission check.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelKt;

import app.adapters.CategoryAdapter;
import app.callbacks.DownloadCallback;
import app.category.AutoPlayDialogFragment;
import app.category.LiveCategoryDialog;
import app.category.LoginFragment;
import app.category.ProfileFragment;
import app.category.StreamCategoryFragment;
import app.category.StreamFragment;
import app.data.VpnProfileSaver;
import app.dialogs.AppUtils;
import app.dialogs.MediaUtils;
import app.dialogs.PermissionUtils;
import app.dialogs.ProgressDialogHelper;
import app.dialogs.ToastUtils;
import app.download.DownloadTask;
import app.prefs.AppPreferences;
import app.ui.click.ViewUtils;
import app.viewmodel.LogViewModelJob;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.TermsConditionActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.devplayer.vpn.models.VpnModel;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.activities.MainActivity;

import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import xyz.velbevel.openvpn.VPNModel;

/**
 * One instance serves one clickable view and runs the same case on every click. Each case returns
 * at its end, so no case falls through into the next.
 */
public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Selects the switch case in onClick. Values outside 0 to 22 reach the default branch.
     */
    public final int index;

    /**
     * The screen or fragment the chosen case acts on. It is cast to that case's type on each
     * click.
     */
    public final Object target;

    public ActivityClickListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Object obj = this.target;
        switch (this.index) {
            case 0:
                AboutActivity aboutActivity = (AboutActivity) obj;
                // Starting a VIEW intent throws when no installed app can handle the link. The
                // catch logs the error and shows a device-not-supported toast instead of letting
                // the click crash the screen.
                try {
                    aboutActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://join.skype.com/invite/example")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.create(AppActivity.getAppContext(), aboutActivity.getString(R.string.device_not_supported), 3000, 3).show();
                    return;
                }
            case 1:
                AccountInfoActivity accountInfoActivity = (AccountInfoActivity) obj;
                LogViewModel viewModel = accountInfoActivity.getViewModel();
                // Fails with a NullPointerException before any job is launched if the activity has
                // no view model.
                Objects.requireNonNull(viewModel);
                // Starts LogViewModelJob at once in the view model's scope. The work is tied to
                // that view model's lifetime, not to this listener or the view.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogViewModelJob(viewModel, null));
                return;
            case 2:
                AddedExternalPlayerActivity addedExternalPlayerActivity = (AddedExternalPlayerActivity) obj;
                addedExternalPlayerActivity.openExternalPlayerList();
                return;
            case 3:
                AppUpdateActivity appUpdateActivity = (AppUpdateActivity) obj;
                // Goes through the back dispatcher, so any registered back callbacks run before
                // the screen closes rather than finishing it directly.
                appUpdateActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 4:
                BackUpActivity backUpActivity = (BackUpActivity) obj;
                // Same back handling as the update screen.
                backUpActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 5:
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) obj;
                m3uLoginActivity.attemptLogin(false);
                return;
            case 6:
                MultiUserActivity multiUserActivity = (MultiUserActivity) obj;
                // Opens the entry screen on top of the user list. The user list stays on the back
                // stack.
                multiUserActivity.startActivity(new Intent(multiUserActivity, EnterActivity.class));
                return;
            case 7:
                OtherAppActivity otherAppActivity = (OtherAppActivity) obj;
                // Same guard as the about screen: a device with no handler for the link gets a
                // toast instead of a crash.
                try {
                    otherAppActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.diary")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.create(AppActivity.getAppContext(), otherAppActivity.getString(R.string.device_not_supported), 3000, 3).show();
                    return;
                }
            case 8:
                PlayerSelectionActivity playerSelectionActivity = (PlayerSelectionActivity) obj;
                playerSelectionActivity.startActivity(new Intent(playerSelectionActivity, ShowExternalPlayerListActivity.class));
                return;
            case 9:
                RecordingActivity recordingActivity = (RecordingActivity) obj;
                // Same back handling as the update screen.
                recordingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 10:
                TermsConditionActivity termsConditionActivity = (TermsConditionActivity) obj;
                // Same back handling as the update screen.
                termsConditionActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 11:
                WelcomeActivity welcomeActivity = (WelcomeActivity) obj;
                welcomeActivity.startActivity(new Intent(welcomeActivity, EnterActivity.class));
                return;
            case 12:
                AutoPlayDialogFragment autoPlayDialogFragment = (AutoPlayDialogFragment) obj;
                // The listener hears that auto play ended before the dialog closes. A null
                // listener only skips that notice, and the dismiss still runs.
                AutoPlayDialogFragment.AutoPlayListener autoPlayListener = autoPlayDialogFragment.listener;
                if (autoPlayListener != null) {
                    autoPlayListener.onAutoPlayEnd();
                }
                // getDialog is null when the fragment is not shown as a dialog, and then nothing
                // is dismissed.
                Dialog dialog = autoPlayDialogFragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 13:
                LiveCategoryDialog liveCategoryDialog = (LiveCategoryDialog) obj;
                Dialog dialog2 = liveCategoryDialog.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return;
                }
                return;
            case 14:
                LoginFragment loginFragment = (LoginFragment) obj;
                // Flips the stored flag first, so the branch below follows the new state. False
                // becomes true and shows the text; true becomes false and masks it.
                boolean passwordShown = !loginFragment.passwordVisible;
                loginFragment.passwordVisible = passwordShown;
                if (passwordShown) {
                    EditText passwordText = (EditText) loginFragment.findViewCached(R.id.et_p2);
                    if (passwordText != null) {
                        // HideReturnsTransformationMethod shows the typed characters in plain
                        // form.
                        passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    // The icon change needs a context, which is null while the fragment is
                    // detached. The text change above does not need one, so it still happens.
                    Context context = loginFragment.getContext();
                    if (context != null) {
                        ImageView eyeIcon = (ImageView) loginFragment.findViewCached(R.id.ic_eyes);
                        if (eyeIcon != null) {
                            eyeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_eye));
                        }
                    }
                    return;
                }
                Context context2 = loginFragment.getContext();
                if (context2 != null) {
                    ImageView eyeIcon2 = (ImageView) loginFragment.findViewCached(R.id.ic_eyes);
                    if (eyeIcon2 != null) {
                        eyeIcon2.setImageDrawable(ContextCompat.getDrawable(context2, R.drawable.ic_eye_hide));
                    }
                }
                // Masks the typed characters again after the icon has switched to the hidden eye.
                EditText passwordText2 = (EditText) loginFragment.findViewCached(R.id.et_p2);
                if (passwordText2 != null) {
                    passwordText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                return;
            case 15:
                StreamCategoryFragment streamCategoryFragment = (StreamCategoryFragment) obj;
                // Clearing the box alone does not refresh the list. The adapter's filter is also
                // run with an empty query to bring back every category.
                EditText searchText = (AppCompatEditText) streamCategoryFragment.findCachedView(R.id.etSearchText);
                if (searchText != null) {
                    searchText.setText("");
                }
                CategoryAdapter categoryAdapter = streamCategoryFragment.categoryAdapter;
                if (categoryAdapter != null) {
                    new CategoryAdapter.CategoryFilter(categoryAdapter).filter("");
                }
                // The search bar is hidden last. Each of the three steps is skipped on its own if
                // its view or adapter is missing.
                ConstraintLayout constraintLayout = (ConstraintLayout) streamCategoryFragment.findCachedView(R.id.searchAppbar);
                if (constraintLayout != null) {
                    ViewUtils.hide(constraintLayout, false, 1);
                    return;
                }
                return;
            case 16:
                ProfileFragment profileFragment = (ProfileFragment) obj;
                profileFragment.closeDrawer();
                profileFragment.startActivity(new Intent(profileFragment.getContext(), AccountInfoActivity.class));
                return;
            case 17:
                StreamFragment streamFragment = (StreamFragment) obj;
                StreamFragment.Companion companion = StreamFragment.Companion;
                // Toggles between the small and normal item view and stores the new value under
                // isStreamSmallView so it survives restarts.
                boolean smallView = !streamFragment.isSmallView;
                streamFragment.isSmallView = smallView;
                SharedPreferences.Editor editor = AppPreferences.editor;
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", smallView);
                }
                // apply writes the change in the background. Both the put and the apply are
                // skipped when the shared editor has not been set.
                SharedPreferences.Editor editor2 = AppPreferences.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                // The menu icon and layout manager are rebuilt after the flag changes, so both
                // read the new value.
                streamFragment.updateMenuIcon();
                streamFragment.setupLayoutManager();
                return;
            case 18:
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) obj;
                StreamLivePlayerActivity.Companion playerCompanion = StreamLivePlayerActivity.Companion;
                // While the seek overlay is shown, the click does nothing and the category stays
                // as it is.
                if (!streamLivePlayerActivity.isSeekOverlayShown) {
                    int currentIndex = streamLivePlayerActivity.categoryIndex;
                    ArrayList<CategoryModel> arrayList = streamLivePlayerActivity.categoryList;
                    // Throws if the category list is null, before categoryIndex is touched.
                    Intrinsics.checkNotNull(arrayList);
                    // At the first category the index wraps to the last; otherwise it steps back
                    // by one. Example with 5 categories: 0 goes to 4, 3 goes to 2.
                    if (currentIndex <= 0) {
                        streamLivePlayerActivity.categoryIndex = arrayList.size() - 1;
                    } else {
                        streamLivePlayerActivity.categoryIndex--;
                    }
                    // Loads the category that categoryIndex now points to.
                    streamLivePlayerActivity.loadCategoryData(false, false);
                    return;
                }
                return;
            case 19:
                AddedVpnCertificateActivity addedVpnCertificateActivity = (AddedVpnCertificateActivity) obj;
                addedVpnCertificateActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 20:
                ImportVpnActivity importVpnActivity = (ImportVpnActivity) obj;
                // Without the permission the click does nothing, and no prompt is raised from
                // here.
                if (PermissionUtils.hasPermission(importVpnActivity)) {
                    // The radio button chooses between downloading a certificate archive from a
                    // URL and importing a local profile file.
                    if (((RadioButton) importVpnActivity.findViewCached(R.id.radio_url)).isChecked()) {
                        EditText editText = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                        // If the field view is missing, valueOf yields the text null. That text
                        // passes the empty check but fails the http check below.
                        String url = String.valueOf(editText != null ? editText.getText() : null);
                        // An empty URL marks the field with an error, shakes it, moves focus to it
                        // and shows a toast. Nothing is downloaded.
                        if (TextUtils.isEmpty(url)) {
                            EditText editText2 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText2 != null) {
                                editText2.setError(importVpnActivity.getString(R.string.required));
                            }
                            EditText editText3 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText3 != null) {
                                Animation loadAnimation = AnimationUtils.loadAnimation(importVpnActivity, R.anim.shake);
                                Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(activity, R.anim.shake)");
                                editText3.startAnimation(loadAnimation);
                            }
                            EditText editText4 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText4 != null) {
                                editText4.requestFocus();
                            }
                            EditText editText5 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText5 != null) {
                                editText5.requestFocusFromTouch();
                            }
                            ToastUtils.create(AppActivity.getAppContext(), importVpnActivity.getString(R.string.required), 3000, 3).show();
                            return;
                        }
                        if (!StringsKt.startsWith(url, "http", false)) {
                            EditText editText6 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText6 != null) {
                                Animation loadAnimation2 = AnimationUtils.loadAnimation(importVpnActivity, R.anim.shake);
                                Intrinsics.checkNotNullExpressionValue(loadAnimation2, "loadAnimation(activity, R.anim.shake)");
                                editText6.startAnimation(loadAnimation2);
                            }
                            EditText editText7 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText7 != null) {
                                editText7.requestFocus();
                            }
                            EditText editText8 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                            if (editText8 != null) {
                                editText8.requestFocusFromTouch();
                            }
                            ToastUtils.create(AppActivity.getAppContext(), importVpnActivity.getString(R.string.url_not_valid), 3000, 3).show();
                            return;
                        }
                        // The progress dialog is shown before the download starts.
                        // DownloadCallback receives the result of the task.
                        ProgressDialogHelper.show(importVpnActivity);
                        EditText editText9 = (EditText) importVpnActivity.findViewCached(R.id.editTextUrl);
                        String downloadUrl = String.valueOf(editText9 != null ? editText9.getText() : null);
                        // The archive always goes to the same file name under the storage path, so
                        // every URL import targets one path.
                        String zipPath = MediaUtils.getStoragePath() + "/vpncertificate.zip";
                        File file = new File(zipPath);
                        if (file.exists()) {
                            file.deleteOnExit();
                        }
                        // The URL is read from the field again here, after both checks have
                        // passed.
                        new DownloadTask(zipPath, importVpnActivity, new DownloadCallback(importVpnActivity)).execute(downloadUrl);
                        return;
                    }
                    TextView textView = (TextView) importVpnActivity.findViewCached(R.id.tvPath);
                    String path = String.valueOf(textView != null ? textView.getText() : null);
                    // An empty path means no file has been picked yet, so only a toast is shown.
                    if (path.length() == 0) {
                        ToastUtils.create(AppActivity.getAppContext(), importVpnActivity.getString(R.string.please_select_file), 3000, 3).show();
                        return;
                    }
                    // The profile name is the last path segment with every .ovpn removed. For
                    // example, /sdcard/vpn/home.ovpn gives home.
                    List parts = StringsKt.split(path, new String[]{"/"}, false, 0);
                    String fileName = StringsKt.replace((String) parts.get(parts.size() - 1), ".ovpn", "", false);
                    VpnModel vpnModel = new VpnModel();
                    vpnModel.setPassword(path);
                    vpnModel.setUsername(fileName);
                    // Saves the profile through VpnProfileSaver before the result is set and the
                    // screen finishes.
                    new VpnProfileSaver(importVpnActivity).save(vpnModel);
                    // RESULT_OK tells the caller a profile was added.
                    importVpnActivity.setResult(Activity.RESULT_OK, new Intent());
                    importVpnActivity.finish();
                    return;
                }
                return;
            case 21:
                VPNConnectActivity vpnConnectActivity = (VPNConnectActivity) obj;
                VPNModel connectModel = VPNConnectActivity.vpnModel;
                // On scoped storage the system picker is used, and the chosen file comes back
                // through filePickerLauncher. Otherwise an in-app dialog lists only files ending
                // in .ovpn.
                if (AppUtils.isScopedStorage()) {
                    // GET_CONTENT with the OPENABLE category limits the choice to files that can
                    // be opened as a stream.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("application/octet-stream");
                    intent.setIdentifier(".opvn");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // The returned content URI can be read.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    vpnConnectActivity.filePickerLauncher.launch(intent, null);
                    return;
                }
                DialogProperties properties = new DialogProperties();
                properties.extensions = new String[]{".ovpn"};
                FilePickerDialog pickerDialog = new FilePickerDialog(vpnConnectActivity, properties);
                pickerDialog.setTitle(vpnConnectActivity.getString(R.string.select_file));
                // Index 10 selects which action ClickCallbacks runs when a file is chosen.
                pickerDialog.setDialogSelectionListener(new ClickCallbacks(vpnConnectActivity, 10));
                pickerDialog.show();
                return;
            case 22:
                VpnLoginActivity vpnLoginActivity = (VpnLoginActivity) obj;
                vpnLoginActivity.saveProfile(false);
                return;
            default:
                // Any index outside 0 to 22 lands here, so the target must then be the main
                // activity.
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.checkStoragePermission();
                return;
        }
    }
}
