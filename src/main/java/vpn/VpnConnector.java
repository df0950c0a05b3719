/*
 * Connects and disconnects an OpenVPN profile for one activity. bind registers this object with
 * VpnStatus for state and byte-count callbacks and binds OpenVPNService, whose instance lands in
 * the static service field; unbind undoes both. toggleConnection flips the global VpnState.active
 * flag, either by starting LaunchVPN for the saved profile or by stopping the service. Status
 * strings, busy and ready flags go to statusListener, and toggle results go to stateListener.
 * clearCache wipes caches, profiles and preferences, then reloads the profile in the background
 * and lets ConnectionCheckObserver start the connection.
 */
package vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import config.VpnState;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.operators.observable.ObservableFromCallable;

import de.blinkt.openvpn.VpnProfile;

import io.reactivex.schedulers.Schedulers;

import app.ui.BackgroundTask;
import app.ui.TaskRunnable;

import utils.ContextExtensions;

import xyz.velbevel.openvpn.VPNModel;

public class VpnConnector implements VpnStatus.ByteCountListener, VpnStatus.StateListener {

    /**
     * Used to start LaunchVPN, to bind the service and to post UI work, so it must be set before
     * those calls.
     */
    public Activity activity;
    public Context context;
    public VPNModel model;

    /**
     * Both listeners are optional; every use checks them for null.
     */
    public VpnStatusListener statusListener;
    public VpnToggleListener stateListener;

    public VpnConnector(Activity activity, Context context, VPNModel model) {
        this.activity = activity;
        this.context = context;
        this.model = model;
    }

    /**
     * VpnState.active is set to true only when launching succeeded; a failed launch reports FAILED
     * and leaves the state inactive, so the next toggle tries again.
     */
    public void toggleConnection() {
        if (! VpnState.active) {
            try {
                ProfileManager profileStore = ProfileManager.getInstance(context);
                // The profile is looked up by model.path, or by the device model name when there
                // is no model. Any exception thrown during lookup or launch reports FAILED.
                if (model != null)
                    launchProfile(profileStore.getProfileByName(model.path));
                else
                    launchProfile(profileStore.getProfileByName(Build.MODEL));
            } catch (Exception unused) {
                VpnState.active = false;
                if (statusListener != null)
                    statusListener.onStatusChanged("FAILED");
                return;
            }
            // active means only that the launch activity was started, not that the tunnel is up.
            VpnState.active = true;
        } else {
            disconnect();
            VpnState.active = false;
            if (statusListener != null)
                statusListener.onStatusChanged("DISCONNECTED");
        }
    }

    /**
     * The service is stored in a static field, so every connector shares the one bound instance.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            VpnConnector.service = ((OpenVPNService.LocalBinder) service).getService();
        }
        public void onServiceDisconnected(ComponentName name) {
            VpnConnector.service = null;
        }
    };

    /** The merged Java listeners' names: stop = disconnect, onConnectionResult = notifyConnectionChanged. */
    public void stop() {
        disconnect();
    }

    public void onConnectionResult(boolean value) {
        notifyConnectionChanged(value);
    }

    public void disconnect() {
        // The flag is cleared and DISCONNECTED is reported before the service is touched, so
        // listeners hear it even when nothing is bound.
        VpnState.active = false;
        if (statusListener != null) {
            statusListener.onStatusChanged("DISCONNECTED");
        }
        Context _context = context;
        ProfileManager profileManager = ProfileManager.instance;
        SharedPreferences.Editor editor = Preferences.getDefaultSharedPreferences(_context).edit();
        // Clears the remembered profile in the library's default preferences. apply writes
        // asynchronously.
        editor.putString("lastConnectedProfile", null);
        editor.apply();
        if (service != null) {
            try {
                // The listeners are removed only when a service is bound and stopVPN does not
                // throw; unbind removes them as well.
                service.stopVPN(false);
                VpnStatus.removeStateListener(this);
                VpnStatus.removeByteCountListener(this);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
        // Listeners see busy false and a toggle result of false.
        notifyConnectionChanged(false);
    }

    /**
     * The same value is sent both as the busy flag and as the toggle result.
     */
    public final void notifyConnectionChanged(boolean value) {
        if (statusListener != null) {
            statusListener.onBusyChanged(value);
        }
        if (stateListener != null) {
            stateListener.onVpnToggled(value);
        }
    }

    public final void launchProfile(VpnProfile profile) {
        Intent intent = new Intent(activity, LaunchVPN.class);
        // The profile is passed to LaunchVPN by its UUID, with model.path as the shortcut name.
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.uuid.toString());
        intent.putExtra("de.blinkt.openvpn.shortcutProfileName", model.path);
        intent.setAction("android.intent.action.MAIN");
        activity.startActivity(intent);
    }

    /**
     * Exceptions from unbindService, such as when this connection was never bound, are printed and
     * swallowed.
     */
    public void unbind() {
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
        try {
            if (activity != null) {
                if (serviceConnection != null) {
                    activity.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bind() {
        try {
            VpnStatus.addStateListener(this);
            VpnStatus.addByteCountListener(this);
            Intent intent = new Intent(activity, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            // BIND_AUTO_CREATE starts the service if needed. Callbacks are registered before binding.
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set and cleared only by serviceConnection; it stays null until binding completes.
     */
    public static OpenVPNService service;

    @Override
    public void newLog(String s) {
        // Each raw log line is forwarded as a status string.
        if (statusListener != null) {
            statusListener.onStatusChanged(s);
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {

    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId, ConnectionStatus connectionStatus, Intent intent) {
        if (statusListener != null) {
            statusListener.onStatusChanged(state);
        }
        // After the listener call, the state is also handed to a TaskRunnable on the UI thread.
        activity.runOnUiThread(new TaskRunnable(this, state, 6));
    }

    /**
     * Links a ProfileLoader back to its connector, so ConnectionCheckObserver can report status
     * and toggle the connection.
     */
    public static class ProfileListener implements ProfileLoader.ProfileLoaderListener {

        public final VpnConnector connector;

        ProfileListener(VpnConnector connector) {
            this.connector = connector;
        }
    }

    public void clearCache() {
        // Does nothing while a connection is marked active.
        if (! VpnState.active) {
            Context context = this.context;
            ContextExtensions.deleteDir(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ContextExtensions.deleteDir(context.getExternalCacheDir());
            }

            // Empties ProfileManager's static in-memory profile map.
            HashMap<String, VpnProfile> hashMap = ProfileManager.profiles;
            if (hashMap != null) {
                hashMap.clear();
            }
            SharedPreferences.Editor editor = Preferences.getDefaultSharedPreferences(context).edit();
            // Clears every default preference, not only the last connected profile.
            editor.clear();
            editor.apply();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ContextExtensions.deleteDir(context.getExternalCacheDir());
            }

            if (statusListener != null) {
                // Ready stays false until the background reload reports success.
                statusListener.onReadyChanged(false);
            }

            ProfileLoader profileLoader = new ProfileLoader(this.context, new ProfileListener(this), this.model);
            // The load runs on the io scheduler, and its result is delivered on the main thread. A
            // true result makes ConnectionCheckObserver toggle the connection.
            new ObservableFromCallable<>(new BackgroundTask(profileLoader, 2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConnectionCheckObserver(profileLoader));
        }
    }
}
