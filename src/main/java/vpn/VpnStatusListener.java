/*
 * Callbacks through which VpnConnector and ConnectionCheckObserver report busy, ready and status.
 */
package vpn;

public interface VpnStatusListener {
    void onBusyChanged(boolean busy);
    void onReadyChanged(boolean ready);
    void onStatusChanged(String status);
}
