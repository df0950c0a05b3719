/*
 * Receives each value that VpnConnector's notifyConnectionChanged sends.
 */
package vpn;

public interface VpnToggleListener {
    void onVpnToggled(boolean enabled);
}
