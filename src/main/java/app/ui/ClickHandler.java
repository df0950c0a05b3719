/*
 * Routes clicks from many screens through one OnClickListener: the constructor pairs an owner
 * object with an integer kind, and onClick switches on kind, casts owner to that case's type and
 * performs its action. Most kinds go back, open another screen or toggle part of the UI. The
 * larger ones pick a backup file, check and save a parental password, and build, store and connect
 * a VPN profile from form input. Nothing is kept between clicks except what the owners and shared
 * static fields hold, such as the static VPN model and the selected media type.
 */
package app.ui;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppLanguageActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.EditProfileActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.ParentalControlActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.viewmodels.StreamCatViewModel;
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity;
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity;
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.devplayer.vpn.activties.VpnLoginActivity;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.activities.MainActivity;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.util.Collection;
import java.util.Objects;

import app.actions.UpdatePasswordAction;
import app.adapters.TextListAdapter;
import app.category.AutoPlayDialogFragment;
import app.category.LiveCategoryDialog;
import app.category.UpdateParentalPasswordFragment;
import app.dialogs.AppUtils;
import app.dialogs.NetworkUtils;
import app.dialogs.ToastUtils;
import repository.SeriesSettings;
import media.MediaState;
import app.tasks.SeekOverlayHideTask;
import vpn.VpnConnector;
import vpn.VpnPrefs;
import xyz.velbevel.openvpn.VPNModel;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One instance serves one view: the kind chosen at construction fixes which case of onClick runs,
 * and the owner must be the type that case casts to, or the cast throws ClassCastException on the
 * first click.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the case in onClick: 0 to 23 each pick a named case, and any other value falls to
     * the default, which cancels a file picker.
     */
    public final int kind;
    /**
     * The activity, fragment, dialog or picker the click acts on; it is stored as Object and cast
     * per kind, so the constructor checks nothing.
     */
    public final Object owner;

    public ClickHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Serves as the true value in the empty-password tests of kind 21, where a zero length
        // yields it and a non-zero length yields 0.
        int one = 1;
        // Only kind 5 assigns params and nullValue; in every other kind both stay null, and kind
        // 21 uses nullValue as the text fallback for a missing password field.
        WindowManager.LayoutParams params = null;
        Object nullValue = null;
        // Each kind selects the click action for the type of owner passed to the constructor.
        switch (kind) {
            case 0:
                {
                    // Opens a chat link in one specific messaging app; the package is set on the
                    // intent so no other app can handle it.
                    Context context = (AboutActivity) owner;
                    PackageManager packageManager = context.getPackageManager();
                    Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
                    Intent intent = new Intent("android.intent.action.VIEW");
                    try {
                        intent.setPackage("com.whatsapp");
                        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+10000000000"));
                        // resolveActivity returns null when nothing installed in that package
                        // handles the link, so the click then does nothing instead of throwing
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(packageManager) != null) {
                            context.startActivity(intent);
                        }
                    } catch (Exception e1) {
                        // Any failure while building or starting the intent is printed and
                        // swallowed, leaving the screen unchanged.
                        e1.printStackTrace();
                    }
                    return;
                }
            case 1:
                {
                    ComponentActivity target = (AccountInfoActivity) owner;
                    // The dispatcher runs any registered OnBackPressedCallback before the
                    // activity's default back handling, so screen-specific back logic still
                    // applies; kinds 4, 8, 10 to 13 and 22 do the same for their screens.
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 2:
                {
                    AddedExternalPlayerActivity target = (AddedExternalPlayerActivity) owner;
                    target.openExternalPlayerList();
                    return;
                }
            case 3:
                {
                    AppLanguageActivity target = (AppLanguageActivity) owner;
                    // Calls the activity's own onBackPressed directly, as kind 9 does, rather than
                    // going through the dispatcher.
                    target.onBackPressed();
                    return;
                }
            case 4:
                {
                    ComponentActivity target = (AppUpdateActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 5:
                {
                    BackUpActivity target = (BackUpActivity) owner;
                    // Four paths: with permission, backup mode creates a document and restore mode
                    // opens the system content picker; without permission, backup mode still
                    // creates a document, while restore mode falls back to the in-app file picker.
                    if (app.dialogs.AppUtils.isStoragePermissionGranted()) {
                        if (target.isBackUpMode) {
                            target.launchCreateDocument();
                        } else {
                            try {
                                // Restore asks the system picker for openable binary files; the
                                // chosen file comes back through openDocumentLauncher.
                                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                                intent.setType("application/octet-stream");
                                // Intent.setIdentifier exists only from API 29, so older devices
                                // skip it; the identifier takes no part in deciding which activity
                                // handles the intent.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    intent.setIdentifier(".dev");
                                }
                                intent.addCategory("android.intent.category.OPENABLE");
                                // ORed in so the flags already set are kept.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | intent.getFlags());
                                target.openDocumentLauncher.launch(intent, null);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else if (target.isBackUpMode) {
                        target.launchCreateDocument();
                    } else {
                        // Fallback restore picker from the file picker library that shows only
                        // files ending in .dev, with the selection handled by
                        // BackUpActivityCallback.
                        DialogProperties properties = new DialogProperties();
                        properties.extensions = new String[]{".dev"};
                        FilePickerDialog picker = new FilePickerDialog(target, properties);
                        picker.setTitle(target.getString(R.string.select_file));
                        // The root, error and starting directories are all /mnt.
                        properties.root = new File("/mnt");
                        properties.error_dir = new File("/mnt");
                        properties.offset = new File("/mnt");
                        picker.setDialogSelectionListener(new BackUpActivityCallback(target));
                        // Window attributes are edited in place so the picker slides in bottom to
                        // top; if the dialog has no window, the animation step is skipped.
                        Window window = picker.getWindow();
                        if (window != null) {
                            params = window.getAttributes();
                            nullValue = params;
                        }
                        if (nullValue != null) {
                            params.windowAnimations = R.style.DialogAnimationBottomToTop;
                        }
                        Window layoutWindow = picker.getWindow();
                        if (layoutWindow != null) {
                            // The picker fills the screen.
                            layoutWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        picker.show();
                    }
                    return;
                }
            case 6:
                {
                    CatchUpActivity target = (CatchUpActivity) owner;
                    Collection categoryNames = target.categoryNames;
                    // The 0/1 expression is 0 only for a non-null, non-empty list, so the category
                    // dialog opens only when there are names to show; otherwise the click does
                    // nothing.
                    if ((categoryNames != null && !categoryNames.isEmpty() ? 0 : 1) == 0) {
                        Dialog dialog = new Dialog(target);
                        // The feature must be requested before setContentView or the call throws.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.show_category_dialog);
                        if (dialog.getWindow() != null) {
                            ImageView cancelIcon = (ImageView) dialog.findViewById(R.id.ivCancel);
                            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                            if (recyclerView != null) {
                                // Orientation 1 is RecyclerView.VERTICAL, not reversed, so
                                // categories are listed top to bottom.
                                recyclerView.setLayoutManager(new LinearLayoutManager(target, 1, false));
                            }
                            if (recyclerView != null) {
                                // The adapter gets the names, the current selectedCategory, and a
                                // CategoryClickListener built with both the activity and this
                                // dialog.
                                recyclerView.setAdapter(new TextListAdapter(target.categoryNames, target,
                                        target.selectedCategory, new CategoryClickListener(target, dialog)));
                            }
                            // cancelIcon is used without a null check, so show_category_dialog
                            // must contain ivCancel.
                            cancelIcon.setOnClickListener(new DialogDismissListener(dialog, 0));
                            Window window = dialog.getWindow();
                            if (window != null) {
                                // -1 is MATCH_PARENT for width and height, so the dialog covers
                                // the screen over the colorOverlay background set next.
                                window.setLayout(-1, -1);
                            }
                            Window backgroundWindow = dialog.getWindow();
                            if (backgroundWindow != null) {
                                backgroundWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(target, R.color.colorOverlay)));
                            }
                            // show() sits inside the window check, so a dialog without a window is
                            // built but never shown.
                            dialog.show();
                        }
                    }
                    return;
                }
            case 7:
                {
                    EditProfileActivity target = (EditProfileActivity) owner;
                    // The assignment flips dirty and the if tests the new value: true shows the
                    // second password field in plain text with the open-eye icon, false masks it
                    // and shows the hidden-eye icon. Starting from false, the first click reveals
                    // and the second hides.
                    if (target.dirty = !target.dirty) {
                        EditText passwordField = (EditText) target.findCachedView(R.id.et_p2);
                        if (passwordField != null) {
                            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                        ImageView eyeIcon = (ImageView) target.findCachedView(R.id.ic_eyes);
                        if (eyeIcon != null) {
                            eyeIcon.setImageDrawable(ContextCompat.getDrawable(target, R.drawable.ic_eye));
                        }
                    } else {
                        ImageView eyeIcon = (ImageView) target.findCachedView(R.id.ic_eyes);
                        if (eyeIcon != null) {
                            eyeIcon.setImageDrawable(ContextCompat.getDrawable(target, R.drawable.ic_eye_hide));
                        }
                        EditText passwordField = (EditText) target.findCachedView(R.id.et_p2);
                        if (passwordField != null) {
                            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                    return;
                }
            case 8:
                {
                    ComponentActivity target = (OtherAppActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 9:
                {
                    ParentalControlActivity target = (ParentalControlActivity) owner;
                    target.onBackPressed();
                    return;
                }
            case 10:
                {
                    ComponentActivity target = (PlayerSelectionActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 11:
                {
                    ComponentActivity target = (ShowExternalPlayerListActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 12:
                {
                    ComponentActivity target = (SpeedTestActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 13:
                {
                    ComponentActivity target = (StreamActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 14:
                {
                    Activity target = (WelcomeActivity) owner;
                    target.startActivity(new Intent(target, VPNConnectActivity.class));
                    return;
                }
            case 15:
                {
                    // Closes the dialog first and then tells the listener that autoplay was
                    // cancelled; a fragment with no dialog or no listener skips that step.
                    AutoPlayDialogFragment target = (AutoPlayDialogFragment) owner;
                    Dialog dialog = target.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AutoPlayDialogFragment.AutoPlayListener listener = target.listener;
                    if (listener != null) {
                        listener.onAutoPlayCancel();
                    }
                    return;
                }
            case 16:
                {
                    LiveCategoryDialog target = (LiveCategoryDialog) owner;
                    // Moves the selection one step back and wraps: with 5 categories, index 0
                    // becomes 4 and index 3 becomes 2. The clamp to 0 acts only on a negative
                    // start, e.g. -1 becomes -2 and then 0.
                    int selected = target.selectedIndex;
                    if (selected == 0) {
                        target.selectedIndex = target.categoriesList.size() - 1;
                    } else if ((target.selectedIndex = selected - 1) < 0) {
                        target.selectedIndex = 0;
                    }
                    target.restoreSelection();
                    return;
                }
            case 17:
                {
                    UpdateParentalPasswordFragment target = (UpdateParentalPasswordFragment) owner;
                    EditText oldField = (EditText) target.findCachedView(R.id.etOldPassword);
                    // A missing field gives the text "null" from String.valueOf, which counts as
                    // non-empty in the checks below.
                    String oldPassword = String.valueOf(oldField != null ? oldField.getText() : null);
                    EditText newField = (EditText) target.findCachedView(R.id.etNewPassword);
                    String newPassword = String.valueOf(newField != null ? newField.getText() : null);
                    EditText confirmField = (EditText) target.findCachedView(R.id.etConfirmPassword);
                    String confirmPassword = String.valueOf(confirmField != null ? confirmField.getText() : null);
                    // Checks run in order and stop at the first failure, shaking only that field:
                    // old, new and confirm must be non-empty, then new must equal confirm, and
                    // only then is the old password compared with the stored one.
                    if (TextUtils.isEmpty(oldPassword)) {
                        EditText errorField = (EditText) target.findCachedView(R.id.etOldPassword);
                        String message = target.getString(R.string.required);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.required)");
                        target.showErrorShake(errorField, message);
                    } else if (TextUtils.isEmpty(newPassword)) {
                        EditText errorField = (EditText) target.findCachedView(R.id.etNewPassword);
                        String message = target.getString(R.string.required);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.required)");
                        target.showErrorShake(errorField, message);
                    } else if (TextUtils.isEmpty(confirmPassword)) {
                        EditText errorField = (EditText) target.findCachedView(R.id.etConfirmPassword);
                        String message = target.getString(R.string.required);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.required)");
                        target.showErrorShake(errorField, message);
                    } else if (!Intrinsics.areEqual(newPassword, confirmPassword)) {
                        EditText errorField = (EditText) target.findCachedView(R.id.etConfirmPassword);
                        String message = target.getString(R.string.mismatch);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.mismatch)");
                        target.showErrorShake(errorField, message);
                    } else {
                        StreamCatViewModel value = target.viewModel.getValue();
                        Objects.requireNonNull(value);
                        SeriesSettings seriesSettings = value.settings;
                        Objects.requireNonNull(seriesSettings);
                        // The old password must match the one read from settings storage; a
                        // mismatch shakes the old field with invalid_password and saves nothing.
                        if (!Intrinsics.areEqual(oldPassword, seriesSettings.storage.getPassword(""))) {
                            EditText errorField = (EditText) target.findCachedView(R.id.etOldPassword);
                            String message = target.getString(R.string.invalid_password);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.invalid_password)");
                            target.showErrorShake(errorField, message);
                        } else {
                            StreamCatViewModel model = target.viewModel.getValue();
                            Objects.requireNonNull(model);
                            // The update runs as a coroutine in the view model's scope, so it is
                            // cancelled if the view model is cleared; the toast and field clearing
                            // below follow at once without waiting for it to finish.
                            BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new UpdatePasswordAction(model, newPassword, null));
                            String message = target.getString(R.string.password_update_success_message);
                            ToastUtils.makeText(AppActivity.getAppContext(), message, 2000, 1).show();
                            // Clearing all three fields means a second click fails the required
                            // check until new values are typed.
                            EditText clearOld = (EditText) target.findCachedView(R.id.etOldPassword);
                            if (clearOld != null) {
                                clearOld.setText("");
                            }
                            EditText clearNew = (EditText) target.findCachedView(R.id.etNewPassword);
                            if (clearNew != null) {
                                clearNew.setText("");
                            }
                            EditText clearConfirm = (EditText) target.findCachedView(R.id.etConfirmPassword);
                            if (clearConfirm != null) {
                                clearConfirm.setText("");
                            }
                        }
                    }
                    return;
                }
            case 18:
                {
                    ComponentActivity target = (AddedVpnCertificateActivity) owner;
                    // Request code 300 marks this launch when ImportVpnActivity's result comes
                    // back to onActivityResult.
                    target.startActivityForResult(new Intent(target, ImportVpnActivity.class), 300);
                    return;
                }
            case 19:
                {
                    ConnectVpnActivity target = (ConnectVpnActivity) owner;
                    // When isConnected is true, the status shows connecting and the existing
                    // manager is toggled; otherwise it shows loading and the manager is created by
                    // initVpnManager. Both paths start the ripple animation.
                    if (target.isConnected) {
                        target.setStatusText(target.getString(R.string.connecting));
                        RippleBackground background = (RippleBackground) target.findViewCached(R.id.pulsator);
                        if (background != null) {
                            background.startRippleAnimation();
                        }
                        VpnConnector vpnManager = target.vpnManager;
                        if (vpnManager != null) {
                            vpnManager.toggleConnection();
                        }
                    } else {
                        RippleBackground background = (RippleBackground) target.findViewCached(R.id.pulsator);
                        if (background != null) {
                            background.startRippleAnimation();
                        }
                        target.setStatusText(target.getString(R.string.loading));
                        target.initVpnManager();
                    }
                    return;
                }
            case 20:
                {
                    Activity target = (ImportVpnActivity) owner;
                    DialogProperties properties = new DialogProperties();
                    properties.extensions = new String[]{".ovpn"};
                    FilePickerDialog picker = new FilePickerDialog(target, properties);
                    picker.setTitle(target.getString(R.string.select_file));
                    // Selecting a file is handled by ActionDispatcher with code 11. This picker
                    // keeps the library's default roots, unlike the backup one.
                    picker.setDialogSelectionListener(new ActionDispatcher(target, 11));
                    // Unlike the backup picker in kind 5, this one gets no window animation or
                    // full-screen layout.
                    picker.show();
                    return;
                }
            case 21:
                {
                    VPNConnectActivity target = (VPNConnectActivity) owner;
                    VPNModel model = VPNConnectActivity.vpnModel;
                    // Without a network the click does nothing at all, not even a message.
                    if (NetworkUtils.isNetworkAvailable(target)) {
                        // If already connected, the click only toggles the existing connection and
                        // the form is ignored.
                        if (target.connected) {
                            VpnConnector connection = target.connection;
                            if (connection != null) {
                                connection.toggleConnection();
                            }
                        } else {
                            EditText urlField = (EditText) target.findViewByIdCached(R.id.editTextUrl);
                            // All three inputs are trimmed, so surrounding spaces never reach the
                            // model or the preferences.
                            String url = StringsKt.trim(String.valueOf(urlField != null ? urlField.getText() : null)).toString();
                            EditText usernameField = (EditText) target.findViewByIdCached(R.id.editTextUsername);
                            String username = StringsKt.trim(String.valueOf(usernameField != null ? usernameField.getText() : null)).toString();
                            EditText passwordField = (EditText) target.findViewByIdCached(R.id.editTextPassword);
                            String password = StringsKt.trim(String.valueOf(passwordField != null ? passwordField.getText() : nullValue)).toString();
                            // Messages are posted with runOnUiThread through SeekOverlayHideTask;
                            // an empty URL stops here, before anything is saved.
                            if ((url.length() == 0 ? 1 : 0) != 0) {
                                String string = target.getString(R.string.please_select_file_or_url);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.please_select_file_or_url)");
                                target.runOnUiThread(new SeekOverlayHideTask(target, string));
                            } else if (!StringsKt.startsWith(url, "http", false) && !StringsKt.endsWith(url, ".ovpn", false)) {
                                target.runOnUiThread(new SeekOverlayHideTask(target, "invalid path"));
                            } else {
                                // The static vpnModel is replaced on each accepted submit, so any
                                // earlier profile object is dropped; path and name both take the
                                // URL.
                                VPNModel newModel = new VPNModel();
                                VPNConnectActivity.vpnModel = newModel;
                                newModel.path = url;
                                newModel.name = url;
                                newModel.packageName = "com.velbevel.hydrapro";
                                // The certificate type is written both to the model and to
                                // vpn_sharedpref, so both record the same url or file choice.
                                if (StringsKt.startsWith(url, "http", false)) {
                                    VPNModel activeModel = VPNConnectActivity.vpnModel;
                                    if (activeModel != null) {
                                        activeModel.certificateType = "url";
                                    }
                                    SharedPreferences.Editor editor = target.getSharedPreferences("vpn_sharedpref", 0)
                                            .edit();
                                    editor.putString("certificateType", "url");
                                    editor.apply();
                                } else {
                                    VPNModel activeModel = VPNConnectActivity.vpnModel;
                                    if (activeModel != null) {
                                        // File sources carry the picked fileUri and turn auto
                                        // connect off.
                                        activeModel.fileUri = target.fileUri;
                                    }
                                    if (activeModel != null) {
                                        activeModel.certificateType = "file";
                                    }
                                    SharedPreferences.Editor editor = target.getSharedPreferences("vpn_sharedpref", 0)
                                            .edit();
                                    editor.putString("certificateType", "file");
                                    editor.apply();
                                    VpnPrefs.saveAutoConnect(target, Boolean.FALSE);
                                    // On scoped storage a file source needs a picked fileUri;
                                    // without one the click shows a message and returns, after the
                                    // new model and the file certificate type have already been
                                    // stored.
                                    if (AppUtils.isScopedStorage() && target.fileUri == null) {
                                        String string = target.getString(R.string.please_select_file_or_url);
                                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.please_select_file_or_url)");
                                        target.runOnUiThread(new SeekOverlayHideTask(target, string));
                                        return;
                                    }
                                }
                                // The path is saved for every accepted source before the
                                // authentication choice is checked, so it is kept even when a
                                // required credential turns out to be missing below.
                                SharedPreferences.Editor editor = target.getSharedPreferences("vpn_sharedpref", 0).edit();
                                editor.putString("path", url);
                                editor.apply();
                                RadioButton radioYes = (RadioButton) target.findViewByIdCached(R.id.radio_yes);
                                // There are three authentication modes from the radio buttons:
                                // radio_yes needs a username and password and sets authType 2,
                                // radioPrivateKey needs only the password and sets authType 3, and
                                // any other state clears both and sets authType 1.
                                if ((radioYes != null && radioYes.isChecked() ? 1 : 0) != 0) {
                                    if ((username.length() == 0 ? 1 : 0) != 0) {
                                        target.showRequiredError((EditText) target.findViewByIdCached(R.id.editTextUsername));
                                    } else if ((password.length() != 0 ? 0 : one) != 0) {
                                        target.showRequiredError((EditText) target.findViewByIdCached(R.id.editTextPassword));
                                    } else {
                                        VPNModel activeModel = VPNConnectActivity.vpnModel;
                                        if (activeModel != null) {
                                            activeModel.username = username;
                                        }
                                        if (activeModel != null) {
                                            activeModel.password = password;
                                        }
                                        if (activeModel != null) {
                                            activeModel.path = url;
                                        }
                                        if (activeModel != null) {
                                            activeModel.fileUri = target.fileUri;
                                        }
                                        if (activeModel != null) {
                                            activeModel.authType = 2;
                                        }
                                        // The profile is saved before connect in both credential
                                        // modes; the mode without credentials below connects
                                        // without saving it.
                                        VpnPrefs.saveProfile(target, activeModel);
                                        target.connect();
                                    }
                                } else {
                                    RadioButton radioPrivateKey = (RadioButton) target.findViewByIdCached(R.id.radioPrivateKey);
                                    // The username is stored as typed, even if empty, since only
                                    // the password is required here.
                                    if ((radioPrivateKey != null && radioPrivateKey.isChecked() ? 1 : 0) != 0) {
                                        if ((password.length() != 0 ? 0 : one) != 0) {
                                            target.showRequiredError((EditText) target.findViewByIdCached(R.id.editTextPassword));
                                        } else {
                                            VPNModel activeModel = VPNConnectActivity.vpnModel;
                                            if (activeModel != null) {
                                                activeModel.username = username;
                                            }
                                            if (activeModel != null) {
                                                activeModel.password = password;
                                            }
                                            if (activeModel != null) {
                                                activeModel.path = url;
                                            }
                                            if (activeModel != null) {
                                                activeModel.fileUri = target.fileUri;
                                            }
                                            if (activeModel != null) {
                                                activeModel.authType = 3;
                                            }
                                            VpnPrefs.saveProfile(target, activeModel);
                                            target.connect();
                                        }
                                    } else {
                                        VPNModel activeModel = VPNConnectActivity.vpnModel;
                                        if (activeModel != null) {
                                            activeModel.username = "";
                                        }
                                        if (activeModel != null) {
                                            activeModel.password = "";
                                        }
                                        if (activeModel != null) {
                                            activeModel.authType = 1;
                                        }
                                        if (activeModel != null) {
                                            activeModel.fileUri = target.fileUri;
                                        }
                                        target.connect();
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            case 22:
                {
                    ComponentActivity target = (VpnLoginActivity) owner;
                    target.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            case 23:
                {
                    MainActivity target = (MainActivity) owner;
                    // MediaState.selected is a shared static, so the reset to 0 is seen by every
                    // reader, and refreshMediaType runs after it so it picks up the new value.
                    MediaState.selected = 0;
                    target.refreshMediaType();
                    return;
                }
            default:
                {
                    // Any kind outside 0 to 23 lands here, so its owner must be a
                    // FilePickerDialog; cancel closes the picker and calls its cancel listener if
                    // one is set.
                    Dialog target = (FilePickerDialog) owner;
                    target.cancel();
                    return;
                }
        }
    }
}
