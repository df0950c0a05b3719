/*
 * Writes VPN settings into the private preferences file `vpn_sharedpref`. saveProfile stores the
 * login type, credentials, config path and certificate type from a VPNModel, and saveAutoConnect
 * stores the auto-connect flag. Both use apply, so the values become visible at once but reach
 * disk asynchronously.
 */
package vpn;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.velbevel.openvpn.VPNModel;

public class VpnPrefs {

    public static void saveProfile(Context context, VPNModel vpnModel) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
        editor.putInt("login_type", vpnModel.authType);
        editor.putString("username", vpnModel.username);
        editor.putString("password", vpnModel.password);
        editor.putString("path", vpnModel.path);
        editor.putString("certificateType", vpnModel.certificateType);
        editor.apply();
    }

    public static void saveAutoConnect(Context context, Boolean autoConnect) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
        // autoConnect is unboxed here, so a null Boolean throws NullPointerException.
        editor.putBoolean("auto_connect", autoConnect);
        editor.apply();
    }
}
