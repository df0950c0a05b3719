/*
 * Writes the chosen speed-test host location and its distance onto the activity's test button.
 * Because it changes a view, it has to run on the UI thread. Nothing happens when the button is
 * not found.
 */
package app.ui;

import android.widget.Button;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.hydrapro.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class HostLocationUpdater implements Runnable {

    public final SpeedTestActivity activity;
    public final List hosts;
    public final double distanceMeters;

    public HostLocationUpdater(SpeedTestActivity activity, List hosts,double distanceMeters) {
        this.activity = activity;
        this.hosts = hosts;
        this.distanceMeters = distanceMeters;

    }

    @Override
    public final void run() {
        SpeedTestActivity this$0 = activity;
        List list =  hosts;
        double distance = distanceMeters;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Button button = (Button) this$0.findViewByIdCached(R.id.test_button);
        if (button != null) {
            Object[] args = new Object[2];
            // The host list must be non-null and hold at least three entries, or an exception is
            // thrown. Index 2 is the one shown as the location.
            Intrinsics.checkNotNull(list);
            args[0] = list.get(2);
            // Distance is shown in kilometres.
            args[1] = new DecimalFormat("#.##").format(distance / 1000);
            String format = String.format("Host Location: %s [Distance: %s km]", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            button.setText(format);
        }
    }

}
