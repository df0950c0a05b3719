/*
 * Pure data with public mutable fields and no logic or checks, so until a caller sets them every
 * String and fileUri is null and authType is 0.
 */
package xyz.velbevel.openvpn;

import android.net.Uri;

/**
 * An OpenVPN profile to connect with: the config's path (a file or a URL) or its content URI,
 * the certificate type, the credentials and how they are given (authType), and the server it came
 * from.
 */
public class VPNModel {
    public String name;
    public String path;
    public Uri fileUri;
    public String certificateType;
    public int authType;
    public String username;
    public String password;
    public String customOption;
    public String packageName;
    public String serverUrl;
    public String country;
    public String imageUrl;
}
