package de.blinkt.openvpn.core;

/**
 * Stand-in for ics-openvpn's ConnectionStatus (no registry serves the library): the level of a
 * state that VpnStatus reports.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED
}
