/*
 * Connects one VPN profile, passed in as a VpnModel extra named model, by copying its fields into
 * a VPNModel and handing that to a VpnConnector. The connector is bound while the activity is
 * resumed and unbound on pause. Its status listener pushes ready and status changes to the UI
 * through runOnUiThread. If the extra is missing, CrashReporter.report is called and the activity
 * closes. VpnStatus state callbacks are shown through a ToastRunnable, while byte counts and log
 * lines are ignored.
 */
package com.velbevel.devplayer.vpn.activties

import androidx.lifecycle.Lifecycle
import android.view.View
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.vpn.models.VpnModel
import crash.CrashReporter
import com.velbevel.hydrapro.R
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import app.dialogs.ThemeUtils
import kotlinx.android.synthetic.main.activity_connect_vpn.*
import vpn.VpnConnector
import vpn.VpnStatusListener
import app.ui.ActionClickListener
import app.ui.ClickHandler
import app.ui.UiTaskRunnable
import app.tasks.SeekOverlayHideTask
import app.tasks.ToastRunnable
import xyz.velbevel.openvpn.VPNModel

class ConnectVpnActivity : AppCompatActivity(),
        VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Built once in onCreate from the extra and left null only when the extra is missing, in which
     * case the activity finishes.
     */
    private var vpnModel: VPNModel? = null

    @JvmField var vpnManager: VpnConnector? = null

    /**
     * Mirrors the last ready flag reported by the connector's listener.
     */
    @JvmField var isConnected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)

        setContentView(R.layout.activity_connect_vpn)

        tv_title?.text=getString(R.string.vpn_status)

        ivBack?.setOnClickListener(ActionClickListener(this, 16))

        rlConnect?.setOnClickListener(ClickHandler(this, 19))

        intent?.getParcelableExtra<VpnModel>("model")?.let {
            vpnModel = VPNModel().apply {
                imageUrl = it.imageUrl
                country = it.country
                serverUrl = it.serverUrl
                password = it.password
                packageName = "com.velbevel.hydrapro"
                username = it.username
                // A saved profile's password field holds its .ovpn file's path (VpnProfileSaver).
                path = it.password
                // name also receives the file path, so it matches path.
                name = it.password
                certificateType = "file"
            }
            initVpnManager()
        }?: run {
            CrashReporter.report()
            super.finish()
        }
    }

    /** The merged Java listeners look the views up by this name. */
    fun findViewCached(id: Int): View? = findViewById(id)

    fun initVpnManager() {
        // Any previous connector is unbound before it is replaced, so calling this again does not
        // leave the old one bound.
        vpnManager?.unbind()
        vpnManager = VpnConnector(this@ConnectVpnActivity,applicationContext,vpnModel).apply {
            clearCache()
            statusListener = object : VpnStatusListener {
                override fun onReadyChanged(ready: Boolean) {
                    // Set on every callback, so it also turns false when readiness is lost.
                    isConnected = ready
                    if (ready)
                        setStatusText(getString(R.string.touch_connect))
                    else {
                        setStatusText(getString(R.string.touch_connect))
                        pulsator?.stopRippleAnimation()
                        runOnUiThread(UiTaskRunnable("FAILED",this@ConnectVpnActivity, 3))
                        runOnUiThread(SeekOverlayHideTask(this@ConnectVpnActivity,getString(R.string.init_fail)))
                    }
                }

                override fun onStatusChanged(status: String?) {
                    runOnUiThread(UiTaskRunnable(status,this@ConnectVpnActivity, 3))
                }

                override fun onBusyChanged(busy: Boolean) {

                }

            }

        }
        // A manager replaced while the screen is shown is bound at once; otherwise onResume binds it.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) vpnManager?.bind()
    }

    fun setStatusText(text: String?) {
        // Going through runOnUiThread makes this callable from the listener's thread as well as
        // from the UI thread.
        runOnUiThread(UiTaskRunnable(text,this, 3))
    }

    // Green only for state 2, red for every other state
    fun updateStatusIcon(state: Int) {
        ivVpnStatus?.setImageDrawable(
            when (state) {
            2 -> ContextCompat.getDrawable(this@ConnectVpnActivity, R.drawable.ic_circle_green)
            3 -> ContextCompat.getDrawable(this@ConnectVpnActivity, R.drawable.ic_circle_red)
            else -> ContextCompat.getDrawable(this@ConnectVpnActivity, R.drawable.ic_circle_red)
        })
    }

    override fun onPause() {
        super.onPause()
        // Paired with bind in onResume, so the connector is bound only while the screen is in
        // front.
        vpnManager?.unbind()
    }

    override fun onResume() {
        super.onResume()
        vpnManager?.bind()
    }

    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        Intent: Intent?
    ) {
        // Each state change reported by VpnStatus is posted as a toast on the UI thread, whatever
        // thread reports it.
        runOnUiThread(ToastRunnable(this, state, 3))
    }

    override fun setConnectedVPN(uuid: String?) {

    }

    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {

    }

    override fun newLog(message: String?) {

    }

    override fun finish() {
        super.finish()
    }
}
