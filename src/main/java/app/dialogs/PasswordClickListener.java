/*
 * Handles the confirm button of a password dialog in two modes, chosen by confirmPasswordVisile.
 * When it is set, both fields must be non-empty and equal, and the entry is stored through
 * parentalControlDataBase as a CategoryModel whose categoryName holds the password. When it is not
 * set, the entry is compared with the password passed in. Success calls the callback's onConfirm
 * and then dismisses the dialog. Every failure sets an error on one field, shakes it and moves
 * focus there, leaving the dialog open.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.hydrapro.R;

import app.callbacks.DropListener;
import app.data.ParentalControlDataBase;

// ============================================================
//  Password/Confirm Password Click Listener
// ============================================================
public final class PasswordClickListener implements View.OnClickListener {
    public final EditText passwordField;
    public final boolean confirmPasswordVisile;
    public final EditText confirmPasswordField;
    public final Context context;
    public final ParentalControlDataBase parentalControlDataBase;
    public final DropListener callBack;
    public final Dialog dialog;
    public final String password;

    public PasswordClickListener(EditText passwordField,
                                 boolean confirmPasswordVisile,
                                 EditText confirmPasswordField,
                                 Context context,
                                 ParentalControlDataBase parentalControlDataBase,
                                 DropListener callBack,
                                 Dialog dialog,
                                 String password) {
        this.passwordField = passwordField;
        this.confirmPasswordVisile = confirmPasswordVisile;
        this.confirmPasswordField = confirmPasswordField;
        this.context = context;
        this.parentalControlDataBase = parentalControlDataBase;
        this.callBack = callBack;
        this.dialog = dialog;
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        // Not trimmed, so leading or trailing spaces count as part of the password in both modes.
        String passwordx = passwordField.getText().toString();
        if (confirmPasswordVisile) {
            String confirm = confirmPasswordField.getText().toString();

            // Checks go in order: empty password, then empty confirmation, then mismatch. Only the
            // first failing field gets the error and the shake.
            if (TextUtils.isEmpty(passwordx)) {
                passwordField.setError(context.getString(R.string.required));
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                passwordField.startAnimation(shake);
                passwordField.requestFocus();
                passwordField.requestFocusFromTouch();
            } else if (TextUtils.isEmpty(confirm)) {
                confirmPasswordField.setError(context.getString(R.string.required));
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                confirmPasswordField.startAnimation(shake);
                confirmPasswordField.requestFocus();
                confirmPasswordField.requestFocusFromTouch();
            } else if (passwordx.equals(confirm)) {
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.categoryName = passwordx;
                // The save is called before onConfirm, so the callback runs only after the save
                // call returns.
                parentalControlDataBase.saveCategory(categoryModel, true);
                callBack.onConfirm();
                dialog.dismiss();
            } else {
                confirmPasswordField.setError(context.getString(R.string.mismatch));
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                confirmPasswordField.startAnimation(shake);
                confirmPasswordField.requestFocus();
                confirmPasswordField.requestFocusFromTouch();
            }
        } else {
            if (TextUtils.isEmpty(passwordx)) {
                passwordField.setError(context.getString(R.string.required));
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                passwordField.startAnimation(shake);
                passwordField.requestFocus();
                passwordField.requestFocusFromTouch();
            } else if (passwordx.equals(password)) {
                callBack.onConfirm();
                dialog.dismiss();
            } else {
                passwordField.setError(context.getString(R.string.invalid_password));
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                passwordField.startAnimation(shake);
                passwordField.requestFocus();
                passwordField.requestFocusFromTouch();
            }
        }
    }
}
