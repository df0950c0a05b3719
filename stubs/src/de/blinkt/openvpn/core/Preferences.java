package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for ics-openvpn's Preferences (no registry serves the library): the VPN's own
 * preferences file.
 */
public class Preferences {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences("openvpn", Context.MODE_PRIVATE);
    }
}
