/*
 * Holds one process-wide flag that Java code reads and writes directly as a static field.
 */
package config

/**
 * Whether the VPN tunnel is up (or being brought up): VpnConnector toggles on it, the status
 * handlers set it when the tunnel connects and clear it when it fails or stops.
 */
object VpnState {
    @JvmField
    var active = false
}
