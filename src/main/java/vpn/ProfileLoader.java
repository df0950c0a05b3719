/*
 * Builds and saves an OpenVPN profile from a VPNModel. The config is read from a local file, a
 * content URI or a URL, parsed with ConfigParser, given the model's name, credentials and custom
 * option, and then stored in ProfileManager both in memory and on disk. Both loaders block and
 * throw on I/O or parse errors. loadFromUrl does network I/O, which Android rejects on the main
 * thread.
 */
package vpn;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import xyz.velbevel.openvpn.VPNModel;

public class ProfileLoader {
    /**
     * ConnectionCheckObserver casts this to `VpnConnector.ProfileListener` to reach the connector.
     */
    public final ProfileLoaderListener listener;
    public final Context context;
    public final VPNModel model;

    public interface ProfileLoaderListener {

    }

    public ProfileLoader(Context context, ProfileLoaderListener listener, VPNModel model) {
        this.context = context;
        this.listener = listener;
        this.model = model;
    }


    public final void loadFromFile() throws IOException, ConfigParser.ConfigParseError {
        InputStream inputStream;
        // On API 30 and later with a URI, the file is opened through the content resolver. It
        // falls back to model.path when the resolver returns no descriptor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && model.fileUri != null) {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(model.fileUri, "r");
            inputStream = parcelFileDescriptor != null
                    ? new FileInputStream(parcelFileDescriptor.getFileDescriptor())
                    : new FileInputStream(model.path);
        } else {
            inputStream = new FileInputStream(model.path);
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        ConfigParser configParser = new ConfigParser();
        configParser.parseConfig(br);
        VpnProfile profile = configParser.convertProfile();
        ProfileManager profileStore = ProfileManager.getInstance(context);
        // Here the profile is named after model.name, while loadFromUrl names it after model.path.
        profile.name = model.name;
        profile.customOption = model.customOption;
        profile.username = model.username;
        // The same model password is used for both the private key and the login.
        profile.keyPassword = profile.password = model.password;
        // The profile is added in memory first, then persisted, then the stored profile list is
        // rewritten so it includes the new entry.
        profileStore.addProfile(profile);
        profileStore.saveProfile(context, profile);
        profileStore.saveProfileList(context);
    }

    public final void loadFromUrl() throws IOException, ConfigParser.ConfigParseError {
        URL url = new URL(model.path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Both timeouts are 10 seconds. Expiry throws SocketTimeoutException, which is an
        // IOException.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        InputStream inputStream = urlConnection.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        ConfigParser configParser = new ConfigParser();
        configParser.parseConfig(br);
        VpnProfile profile = configParser.convertProfile();
        ProfileManager profileStore = ProfileManager.getInstance(context);
        profile.customOption = model.customOption;
        // The profile is named by its URL, which is the name VpnConnector uses when it looks
        // profiles up by model.path.
        profile.name = model.path;
        profile.username = model.username;
        profile.keyPassword = profile.password = model.password;
        profileStore.addProfile(profile);
        profileStore.saveProfile(context, profile);
        profileStore.saveProfileList(context);
    }
}
