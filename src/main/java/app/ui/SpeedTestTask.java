/*
 * Runnable with two jobs chosen by its constructor. The first constructor (type 0) plots a list of
 * numbers as a line chart and inserts it at the top of a container; the second (type 1) resets the
 * ping, download and upload labels to zero and clears three chart containers. Fields hold
 * different objects per type, so each case casts them back to what its constructor stored.
 */
package app.ui;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.hydrapro.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class SpeedTestTask implements Runnable {
    public final int type;
    public final SpeedTestActivity activity;
    public final LinearLayout layout;
    public final Object dataOrLayout;
    public final Object rendererOrLayout;

    /**
     * Chart constructor: list holds Number values, plotted with renderer into container.
     */
    public SpeedTestTask(List list, SpeedTestActivity speedTestActivity, XYMultipleSeriesRenderer renderer, LinearLayout container) {
        this.type = 0;
        this.dataOrLayout = list;
        this.activity = speedTestActivity;
        this.rendererOrLayout = renderer;
        this.layout = container;
    }

    /**
     * Reset constructor: the three layouts are the download, upload and ping chart holders, any of
     * which may be null.
     */
    public SpeedTestTask(SpeedTestActivity activity, LinearLayout downloadView, LinearLayout uploadView, LinearLayout pingView) {
        this.type = 1;
        this.layout = downloadView;
        this.dataOrLayout = uploadView;
        this.rendererOrLayout = pingView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                List list = (List) this.dataOrLayout;
                Activity activity = this.activity;
                XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) this.rendererOrLayout;
                LinearLayout chart = this.layout;
                XYSeries series = new XYSeries("");
                series.setTitle("");
                int index = 0;
                // Looping over a copy means changes made to the source list after the copy do not
                // reach this loop.
                for (Object obj : new ArrayList(list)) {
                    int nextIndex = index + 1;
                    double d = ((Number) obj).doubleValue();
                    Integer boxedIndex = index;
                    double idx = 0.0d;
                    if (boxedIndex != null) {
                        try {
                            idx = boxedIndex.intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Each value is plotted at x equal to its position, so a list of 3.2 and 5.1
                    // gives points (0, 3.2) and (1, 5.1).
                    series.add(idx, d);
                    index = nextIndex;
                }
                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                dataset.addSeries(series);
                // The chart view is built from the activity's base context and added at index 0,
                // so it comes before any views already in the container.
                GraphicalView downloadGraphic = ChartFactory.getLineChartView(activity.getBaseContext(), dataset, renderer);
                chart.addView(downloadGraphic, 0);
                return;
            default:
                SpeedTestActivity speedTestActivity = this.activity;
                LinearLayout linearDownloadView = this.layout;
                LinearLayout linearUploadView = (LinearLayout) this.dataOrLayout;
                LinearLayout linearPingView = (LinearLayout) this.rendererOrLayout;
                // Each label is reset only if the cached lookup finds it, and each container is
                // cleared only if it is not null, so missing views are skipped.
                TextView textView = (TextView) speedTestActivity.findViewByIdCached(R.id.ping_text);
                if (textView != null) {
                    textView.setText("0 ms");
                }
                if (linearDownloadView != null) {
                    linearDownloadView.removeAllViews();
                }
                TextView textView2 = (TextView) speedTestActivity.findViewByIdCached(R.id.down_text);
                if (textView2 != null) {
                    textView2.setText("0 Mbps");
                }
                if (linearUploadView != null) {
                    linearUploadView.removeAllViews();
                }
                TextView textView3 = (TextView) speedTestActivity.findViewByIdCached(R.id.upl_text);
                if (textView3 != null) {
                    textView3.setText("0 Mbps");
                }
                if (linearPingView != null) {
                    linearPingView.removeAllViews();
                    return;
                }
                return;
        }
    }
}
