package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ics-openvpn's VpnStatus (no registry serves the library): the listeners of the VPN
 * tunnel's state and traffic, to which OpenVPNService and LaunchVPN report.
 */
public class VpnStatus {
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);

        /** A line of the VPN log. */
        void newLog(String message);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public static void addStateListener(StateListener listener) {
        stateListeners.remove(listener);
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void logException(Exception e) {
        Log.e("OpenVPN", "VPN error", e);
        for (StateListener listener : stateListeners) {
            listener.newLog(e.toString());
        }
    }

    static void updateStateString(String state, String message, ConnectionStatus level) {
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, 0, level, null);
        }
    }
}
