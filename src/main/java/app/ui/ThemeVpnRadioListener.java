/*
 * Radio-group listener serving two screens. With type 0 it stores the chosen theme number and
 * recreates the theme activity. With any other type it shows or hides the VPN screen's username
 * and password rows to match the chosen login mode. The owner activity is cast to the screen the
 * type implies, so the type passed in must match the activity that registers the listener.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.ThemeActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.hydrapro.R;

import app.prefs.AppPreferences;
import app.dialogs.AppConstants;
import app.ui.click.ViewUtils;

public final class ThemeVpnRadioListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 selects the theme branch; every other value selects the VPN branch.
     */
    public final int type;
    public final Object owner;

    public ThemeVpnRadioListener(FullScreenActivity activity, int type) {
        this.type = type;
        this.owner = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (type) {
            case 0:
                ThemeActivity activity = (ThemeActivity) owner;
                // The flag is raised before any preference is written, whichever button was
                // checked.
                AppConstants.shouldRecreate = true;
                // radio_theme2 to radio_theme5 store 2 to 5; any other checked id stores 1.
                switch (checkedId) {
                    case R.id.radio_theme2:
                        SharedPreferences.Editor editor = AppPreferences.editor;
                        if (editor != null) {
                            // If the editor is null nothing is stored, yet the activity is still
                            // recreated.
                            editor.putInt("themes", 2);
                        }
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.apply();
                        }
                        break;
                    case R.id.radio_theme3:
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.putInt("themes", 3);
                        }
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.apply();
                        }
                        break;
                    case R.id.radio_theme4:
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.putInt("themes", 4);
                        }
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.apply();
                        }
                        break;
                    case R.id.radio_theme5:
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.putInt("themes", 5);
                        }
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.apply();
                        }
                        break;
                    default:
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.putInt("themes", 1);
                        }
                        editor = AppPreferences.editor;
                        if (editor != null) {
                            editor.apply();
                        }
                        break;
                }
                // Recreating after apply lets the rebuilt activity read the new theme value, since
                // apply updates the in-memory preferences at once.
                activity.recreate();
                break;
            default:
                VPNConnectActivity vpnActivity = (VPNConnectActivity) owner;
                // The three modes map as follows: private key shows the password row only,
                // radio_yes shows both rows, and radio_no hides both. Any other checked id leaves
                // the rows as they are.
                switch (checkedId) {
                    case R.id.radioPrivateKey:
                        ViewUtils.show((LinearLayout) vpnActivity.findCachedViewById(R.id.llPassword), false, 1);
                        ViewUtils.hide((LinearLayout) vpnActivity.findCachedViewById(R.id.llUsername), false, 1);
                        break;
                    case R.id.radio_yes:
                        ViewUtils.show((LinearLayout) vpnActivity.findCachedViewById(R.id.llPassword), false, 1);
                        ViewUtils.show((LinearLayout) vpnActivity.findCachedViewById(R.id.llUsername), false, 1);
                        break;
                    case R.id.radio_no:
                        ViewUtils.hide((LinearLayout) vpnActivity.findCachedViewById(R.id.llPassword), false, 1);
                        ViewUtils.hide((LinearLayout) vpnActivity.findCachedViewById(R.id.llUsername), false, 1);
                        break;
                }
                break;
        }
    }
}
