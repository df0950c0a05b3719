/*
 * Shows a toast with the application context, passing the message and both ints unchanged to
 * ToastUtils.
 */
package app.ui;

import app.dialogs.ToastUtils;
import com.velbevel.devplayer.activities.AppActivity;

public final class ToastUtil {
    public static void showToast(String innerMessage, int innerVisibility, int innerPosition) {
        ToastUtils.makeToast(AppActivity.getAppContext(), innerMessage, innerVisibility, innerPosition).show();
    }
};
