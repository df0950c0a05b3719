package de.blinkt.openvpn.core;

/**
 * Stand-in for ics-openvpn's ConnectionStatus (no registry serves the library): the level of a
 * state that VpnStatus reports.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
