package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for ics-openvpn's OpenVPNService (no registry serves the library). The VPN tunnel is a
 * device that this build has no engine for: the service opens no tunnel, it reports through
 * VpnStatus that no OpenVPN process runs, for each profile started and when it is stopped.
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
        VpnStatus.updateStateString("NOPROCESS", "No OpenVPN engine to run profile " + uuid, ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public boolean stopVPN(boolean replaceConnection) throws RemoteException {
        VpnStatus.updateStateString("NOPROCESS", "Stopped", ConnectionStatus.LEVEL_NOTCONNECTED);
        return true;
    }
}
