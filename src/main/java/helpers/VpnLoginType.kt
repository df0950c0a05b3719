/*
 * Adds one extension to the VPN connect screen; a missing radio button is skipped.
 */
package helpers

import android.widget.RadioButton
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.hydrapro.R

/** Whether the VPN profile asks for a username and password: checks "yes" or "no" as a tap would. */
fun VPNConnectActivity.setLoginType(withLogin: Boolean) {
    // performClick runs the button's click listeners, unlike setting isChecked alone.
    findViewById<RadioButton?>(if (withLogin) R.id.radio_yes else R.id.radio_no)?.performClick()
}
