/*
 * Runnable that shows or hides the dashboard's VPN icon according to the flag captured at
 * construction.
 */
package app.ui;

import android.widget.ImageView;

import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.hydrapro.R;

import app.ui.click.ViewUtils;

public final class VpnIconUpdater implements Runnable {
    public final DashboardActivity activity;
    public final boolean visible;

    public VpnIconUpdater(DashboardActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        DashboardActivity activity = this.activity;
        boolean visible = this.visible;
        // If findCachedViewById returns null for ivVpn, run does nothing.
        ImageView view = (ImageView) activity.findCachedViewById(R.id.ivVpn);
        if (view != null) {
            ViewUtils.setVisible(view, visible);
        }
    }
}
