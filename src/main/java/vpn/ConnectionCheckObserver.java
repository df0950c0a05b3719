/*
 * Handles the result of the background profile reload that `VpnConnector.clearCache` starts. The
 * loader's listener must be a `VpnConnector.ProfileListener`, because every path casts it to reach
 * the connector. On subscribe it checks the active network and reports FAILED when offline. A true
 * result then marks the connector ready and toggles the connection, and a false result reports
 * FAILED. Errors and completion are ignored.
 */
package vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ConnectionCheckObserver implements Observer<Object> {

    public final ProfileLoader loader;

    public ConnectionCheckObserver(ProfileLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        ProfileLoader loader = this.loader;
        Context context = loader.context;
        // A null context or listener skips the connectivity check entirely.
        if (context != null && loader.listener != null) {

            boolean connected = false;
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        // The network counts as usable only when it is both available and
                        // connected.
                        connected = networkInfo.isAvailable() && networkInfo.isConnected();
                    }
                }
            }

            // Reporting FAILED here does not dispose the subscription, so onNext may still run
            // afterwards.
            if (!connected) {
                VpnStatusListener statusListener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
                if (statusListener != null) {
                    statusListener.onStatusChanged("FAILED");
                }
            }
        }
    }

    @Override
    public void onNext(Object o) {
        // The emitted value must be a Boolean. A null or a different type throws when it is cast
        // or unboxed.
        if ((Boolean) o) {

            VpnStatusListener statusListener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
            if (statusListener != null) {
                statusListener.onReadyChanged(true);
            }

            // Profile is loaded, start the connection
            ((VpnConnector.ProfileListener) loader.listener).connector.toggleConnection();

        } else {
            VpnStatusListener statusListener = ((VpnConnector.ProfileListener) loader.listener).connector.statusListener;
            if (statusListener != null) {
                statusListener.onStatusChanged("FAILED");
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }
}
