/*
 * Collects a VPN server URL or file path, credentials, a login type and an auto-connect flag,
 * stores them in the "vpn_sharedpref" preferences and starts a connection through VpnConnector.
 * onCreate restores the saved values into the form and creates a first connector that reports
 * toggles back through onVpnToggled. Each Connect press builds the shared vpnModel and has
 * connect() replace that connector with a freshly cleared one. The connected flag, also reachable
 * as connect, decides whether the positive button connects or disconnects, and updateConnectButton
 * keeps the flag and the button label in step. The connector is bound in onResume, unbound in
 * onPause, and removed from VpnStatus in onStop.
 */
package com.velbevel.devplayer.vpn.activties

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import com.velbevel.hydrapro.R
import com.skyfishjy.library.RippleBackground
import de.blinkt.openvpn.core.VpnStatus
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.ThemeUtils
import app.ui.FullScreenActivity
import app.ui.click.tvVisible
import app.tasks.ToastRunnable
import vpn.VpnConnector
import vpn.VpnStatusListener
import vpn.VpnToggleListener
import xyz.velbevel.openvpn.VPNModel

class VPNConnectActivity : FullScreenActivity(), VpnToggleListener {
    /**
     * True while the positive button acts as Disconnect. The click handler and updateConnectButton
     * both write it.
     */
    @JvmField var connected: Boolean = false
    private var connect: Boolean by this::connected // the merged Java listeners read connected
    @JvmField var fileUri: Uri? = null
    /** The picked file's Uri, as CallbackDispatcher2 sets it. */
    var selectedFileUri: Uri? by this::fileUri
    // Register the file picker callback
    @JvmField var filePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            // A cancelled pick returns no data, so the Uri chosen earlier is kept instead of being
            // cleared.
            if (uri != null) {
                fileUri = uri
            }
        }
    /**
     * Null until onCreate runs. connect() later replaces it, so any code holding the old instance
     * is left with an unbound connector.
     */
    @JvmField var connection: VpnConnector? = null

    companion object {
        /**
         * As a companion field it outlives a single activity instance. onCreate's connector
         * therefore gets the model from the last Connect press in this process, or null if there
         * has been none.
         */
        @JvmField
        var vpnModel: VPNModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_v_p_n_connect)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.vpn_profile)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.connect)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            // The flag is cleared at once, before any status callback, so the next press takes the
            // connect branch.
            if (connect) {
                connect = false
                connection?.disconnect()
            } else {
                val usernameLayout = findViewById<EditText>(R.id.editTextUsername)
                val passwordLayout = findViewById<EditText>(R.id.editTextPassword)
                val urlLayout = findViewById<EditText>(R.id.editTextUrl)
                val radioGroupFile = findViewById<RadioGroup>(R.id.radioGroupFile)

                // Missing views and empty fields both give empty strings, never null.
                val username = usernameLayout?.text?.trim()?.toString() ?: ""
                val password = passwordLayout?.text?.trim()?.toString() ?: ""
                val url = urlLayout?.text?.trim()?.toString() ?: ""
                val autologin = findViewById<CheckBox?>(R.id.checkbox)?.isChecked ?: false

                // Same login_type codes that onCreate maps back to the radio buttons
                val loginType = when (radioGroupFile?.checkedRadioButtonId) {
                    R.id.radio_yes -> 2
                    R.id.radioPrivateKey -> 3
                    else -> 1
                }

                // The form is saved before the URL check, so it is remembered even when an empty
                // URL stops the connect below.
                getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).edit {
                    putString("username", username)
                    putString("password", password)
                    putString("path", url)
                    putInt("login_type", loginType)
                    putBoolean("auto_connect", autologin)
                }

                // Only the click lambda returns, and connect stays false, so the button still
                // offers Connect.
                if (url.isEmpty()) {
                    showRequiredError(urlLayout)
                    return@setOnClickListener
                }

                // The profile that connect() loads: the URL or .ovpn path with the credentials.
                vpnModel = VPNModel().apply {
                    path = url
                    name = url
                    packageName = "com.velbevel.hydrapro"
                    certificateType = if (url.startsWith("http")) "url" else "file"
                    fileUri = this@VPNConnectActivity.fileUri
                    this.username = username
                    this.password = password
                    authType = loginType
                }
                // Set before connect() so a second press disconnects even if no busy callback has
                // arrived yet.
                connect = true
                connect()
            }
        }

        findViewById<Button>(R.id.btn_negative)?.setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.button_browse)?.setOnClickListener {
            filePickerLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).apply { type = "*/*" })
        }

        findViewById<Button>(R.id.btn_positive)
            ?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btn_positive), this)
        findViewById<Button>(R.id.btn_negative)
            ?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btn_negative), this)
        findViewById<Button>(R.id.button_browse)
            ?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.button_browse), this)

        // With no stored certificateType the default "url" makes this true. The click handler here
        // never writes that key, so the saved path is restored unless file mode is on and another
        // value was stored.
        if (!AppUtils.isFileMode() || getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).getString(
                "certificateType",
                "url"
            ) == "url"
        ) {
            findViewById<EditText>(R.id.editTextUrl)?.setText(getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).getString("path", ""))
        }
        findViewById<EditText>(R.id.editTextUsername)?.setText(getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).getString("username", ""))
        findViewById<EditText>(R.id.editTextPassword)?.setText(getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).getString("password", ""))
        findViewById<CheckBox?>(R.id.checkbox)?.isChecked = getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).getBoolean("auto_connect", false)
        // The checkbox saves its state on every change, without waiting for a Connect press.
        findViewById<CheckBox?>(R.id.checkbox)?.setOnCheckedChangeListener { buttonView, isChecked ->
            getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).edit { putBoolean("auto_connect", isChecked) }
        }
        findViewById<RadioGroup>(R.id.radioGroupFile)?.setOnCheckedChangeListener { _, _ -> }

        // performClick checks the matching radio button. 2 selects radio_yes, 3 selects
        // radioPrivateKey, and any other value, including the default 1, selects radio_no.
        val selectedButtonId: Int = getSharedPreferences("vpn_sharedpref", MODE_PRIVATE).getInt("login_type", 1)
            when(selectedButtonId)
            {
                2->{ findViewById<RadioButton?>(R.id.radio_yes)?.performClick() }
                3->{ findViewById<RadioButton>(R.id.radioPrivateKey).performClick() }
                else->{ findViewById<RadioButton?>(R.id.radio_no)?.performClick() }
            }


        // Only this first connector gets the toggle listener. The ones made in connect() get a
        // status listener instead.
        connection = VpnConnector(this, applicationContext, vpnModel).apply {
            stateListener = this@VPNConnectActivity
        }

        findViewById<TextView>(R.id.tv_time)?.tvVisible()
        findViewById<TextView>(R.id.tv_date)?.tvVisible()
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))
    }

    /**
     * Marks the field as required, shakes it and moves focus to it. A null view makes every step a
     * no-op.
     */
    fun showRequiredError(view: EditText?) {
        view?.error = getString(R.string.required)
        val anim: Animation = AnimationUtils.loadAnimation(this@VPNConnectActivity, R.anim.shake)
        view?.startAnimation(anim)
        view?.requestFocus()
        view?.requestFocusFromTouch()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the bind() in onResume, so the connector is bound only while the activity is
        // in the foreground.
        connection?.unbind()
    }

    override fun onResume() {
        super.onResume()
        // Any exception from binding or the orientation adjustment is printed and swallowed, so
        // resuming goes on.
        try {
            connection?.bind()
            AppUtils.adjustForOrientation(resources.configuration.orientation, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // The connector is passed to both VpnStatus removal calls, so VpnStatus stops sending it
        // state and byte-count updates once the activity is hidden.
        connection?.let {
            VpnStatus.removeStateListener(it)
            VpnStatus.removeByteCountListener(it)
        }
    }

    /**
     * Replaces the current connector with a new one whose cache is cleared. The old one is unbound
     * and the new one bound; it gets the status listener, but not the toggle listener set in onCreate.
     */
    fun connect() {
        // Gives visible feedback: the ripple starts and a loading toast shows while the new
        // connector is set up.
        findViewById<RippleBackground>(R.id.pulsator)?.startRippleAnimation()
        runOnUiThread(ToastRunnable(getString(R.string.loading), this, 4))

        // The old connector is unbound before the reference is overwritten, so its binding is not
        // left behind.
        connection?.unbind()
        connection = VpnConnector(this, applicationContext, vpnModel).also { it.clearCache() }

        connection?.let {
            // Status text is shown as a toast, busy changes switch the button between Connect and
            // Disconnect, and only a change to not-ready shows "FAILED".
            it.statusListener = object : VpnStatusListener
            {
                override fun onStatusChanged(status: String?) {
                    runOnUiThread(ToastRunnable(status, this@VPNConnectActivity, 4))
                }
                override fun onBusyChanged(busy: Boolean)
                {
                   updateConnectButton(busy)
                }

                override fun onReadyChanged(ready: Boolean) {
                    if (!ready)
                    {
                        runOnUiThread(ToastRunnable("FAILED", this@VPNConnectActivity, 4))
                    }

                }

            }
            // The listener is assigned before bind(), so it is in place when the connector starts
            // reporting.
            it.bind()
        }
    }

    /**
     * Called by the connector created in onCreate, which has this activity as its stateListener.
     */
    override fun onVpnToggled(connected: Boolean) {
        updateConnectButton(connected)
    }

    /**
     * For example, busy = true sets the label to Disconnect and connect to true, so the next press
     * disconnects. busy = false reverses both.
     */
    fun updateConnectButton(busy: Boolean) {
        findViewById<Button>(R.id.btn_positive)?.text =
            getText(
                if (busy) R.string.disconnect
                else R.string.connect
            )

        connect = busy
    }
}
