/*
 * When an AboutItem arrives, its title is shown in the login fragment's etDNSText field and its
 * url is stored as dnsAddress.
 */
package app.category

import android.widget.TextView
import app.callbacks.Callback
import app.models.AboutItem
import com.velbevel.hydrapro.R

class DnsInfoUpdater(val loginFragment: LoginFragment) : Callback {
    override fun onResult(info: AboutItem) {
        loginFragment.view?.findViewById<TextView?>(R.id.etDNSText)?.text = info.title
        loginFragment.dnsAddress = info.url
    }
}
