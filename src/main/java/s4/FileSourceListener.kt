/*
 * Switches visibility between the URL field and the path-and-browse pair whenever the radio choice
 * changes.
 */
package s4

import android.view.View
import android.widget.RadioGroup
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity
import com.velbevel.hydrapro.R

/** The VPN import's source: a URL shows the address field, a file the picked path and the browse button. */
class FileSourceListener(private val activity: ImportVpnActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any checked id other than radio_url counts as the file source, including -1, which the
        // group reports when it is cleared.
        val fromUrl = checkedId == R.id.radio_url
        activity.findViewById<View?>(R.id.editTextUrl)?.visibility = if (fromUrl) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.tvPath, R.id.button_browse)) {
            activity.findViewById<View?>(id)?.visibility = if (fromUrl) View.GONE else View.VISIBLE
        }
    }
}
