package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;

import de.blinkt.openvpn.VpnProfile;

/**
 * Stand-in for ics-openvpn's ProfileManager (no registry serves the library): the VPN profiles by
 * UUID, each saved in a file of its own, their list in the VPN preferences.
 */
public class ProfileManager {
    public static ProfileManager instance;
    public static HashMap<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            for (String uuid : Preferences.getDefaultSharedPreferences(context).getStringSet("profiles", new HashSet<>())) {
                try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(uuid + ".vp"))) {
                    VpnProfile profile = (VpnProfile) in.readObject();
                    profiles.put(uuid, profile);
                } catch (IOException | ClassNotFoundException e) {
                    Log.e("OpenVPN", "Profile " + uuid + " not read", e);
                }
            }
        }
        return instance;
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.name != null && profile.name.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.uuid.toString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(profile.uuid + ".vp", Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException e) {
            VpnStatus.logException(e);
        }
    }

    public void saveProfileList(Context context) {
        Preferences.getDefaultSharedPreferences(context).edit().putStringSet("profiles", new HashSet<>(profiles.keySet())).apply();
    }
}
