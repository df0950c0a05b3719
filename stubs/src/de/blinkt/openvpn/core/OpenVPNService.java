package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import de.blinkt.openvpn.VpnProfile;

/**
 * Stand-in for ics-openvpn's OpenVPNService (no registry serves the library). The VPN tunnel is a
 * device that this build has no engine for: the service opens no tunnel. For a started profile that
 * was read with a server (remote or connection) it reports through VpnStatus the states that a
 * connection goes through, CONNECTING then CONNECTED; for any other, that no OpenVPN process runs
 * (NOPROCESS); when stopped, the disconnected state (NOPROCESS, as when the process ends).
 */
public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent != null ? intent.getStringExtra(EXTRA_PROFILE_UUID) : null;
        ProfileManager.getInstance(this); // reads the saved profiles
        VpnProfile profile = ProfileManager.profiles.get(uuid);
        if (profile == null || !(profile.options.containsKey("remote") || profile.options.containsKey("connection"))) {
            VpnStatus.updateStateString("NOPROCESS", "No server to connect profile " + uuid + " to", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        VpnStatus.updateStateString("CONNECTING", "Connecting " + profile.name, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        VpnStatus.updateStateString("CONNECTED", "Connected " + profile.name, ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    public boolean stopVPN(boolean replaceConnection) throws RemoteException {
        VpnStatus.updateStateString("NOPROCESS", "Stopped", ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
        return true;
    }
}
