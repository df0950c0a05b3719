package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for ics-openvpn's VpnProfile (no registry serves the library): an OpenVPN profile, the
 * options ConfigParser read from its .ovpn text and the user's name, password and custom options.
 */
public class VpnProfile implements Serializable {
    public UUID uuid = UUID.randomUUID();
    public String name;
    public String customOption;
    public String username;
    public String password;
    public String keyPassword;
    /** Each option's argument lists (the option name first), by option name. */
    public HashMap<String, ArrayList<ArrayList<String>>> options = new HashMap<>();
}
