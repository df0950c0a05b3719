/*
 * Turns a list of numeric rates into a line chart and inserts it as the first child of a given
 * layout when run. Each list element becomes one point whose x is its position and whose y is its
 * value. chartKind picks between two branches that build the same kind of series in slightly
 * different ways.
 */
package app.ui;

import android.widget.LinearLayout;

import com.velbevel.devplayer.activities.SpeedTestActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

/**
 * Strict-Java equivalent of the upload-rate and ping-rate Kotlin lambdas
 * inside {@link com.velbevel.devplayer.activities.SpeedTestActivity}.
 */
public final class ChartRenderRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 takes the first, any other value the second. Both produce the
     * same points for the same list.
     */
    public final int chartKind;
    /**
     * Raw list of Number elements; any other element type fails the cast in run with a
     * ClassCastException.
     */
    public final List     rateList;
    public final org.achartengine.renderer.XYMultipleSeriesRenderer renderer;
    public final LinearLayout layout;
    public final SpeedTestActivity activity;

    public ChartRenderRunnable(List rateList, SpeedTestActivity activity,
                               org.achartengine.renderer.XYMultipleSeriesRenderer renderer,
                               LinearLayout layout, int chartKind) {
        this.chartKind = chartKind;
        this.rateList = rateList;
        this.activity = activity;
        this.renderer = renderer;
        this.layout = layout;
    }

    @Override
    public void run() {
        switch (chartKind) {
            case 0: {
                SpeedTestActivity speedTestActivity = activity;
                XYSeries xYSeries = new XYSeries("");
                xYSeries.setTitle("");
                int size = 0;
                // Iterates over a copy, so changes made to rateList elsewhere during the loop do
                // not disturb this iterator. size counts the points and becomes each x value.
                for (Iterator iterator = new ArrayList<>(rateList).iterator(); iterator.hasNext(); size++) {
                    Number number = (Number) iterator.next();
                    double dd = number.doubleValue();
                    double d = 0.0d;
                    try {
                        // Boxing size never yields null, so d always ends up equal to size. For a
                        // list [3.5, 4.0] the points are (0, 3.5) and (1, 4.0).
                        Integer valueOf = Integer.valueOf(size);
                        if (valueOf != null) {
                            d = valueOf.intValue();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    xYSeries.add(d, dd);
                }
                XYMultipleSeriesDataset xYMultipleSeriesDataset = new XYMultipleSeriesDataset();
                xYMultipleSeriesDataset.addSeries(xYSeries);
                GraphicalView lineChartView = ChartFactory.getLineChartView(
                        speedTestActivity.getBaseContext(), xYMultipleSeriesDataset,
                        renderer);
                // Index 0 places the chart before any existing children of the layout. Each run
                // adds another view rather than replacing an earlier chart.
                layout.addView(lineChartView, 0);
                break;
            }
            default: {
                SpeedTestActivity speedTestActivity = activity;
                XYSeries xYSeries = new XYSeries("");
                xYSeries.setTitle("");
                double i = 0.0d;
                // Gives the same result as the first branch, using a double counter: x counts up
                // 0.0, 1.0, 2.0 in list order.
                for (Iterator iterator = new ArrayList<>(rateList).iterator(); iterator.hasNext(); i += 1.0d) {
                    Number number = (Number) iterator.next();
                    xYSeries.add(i, number.doubleValue());
                }
                XYMultipleSeriesDataset xYMultipleSeriesDataset = new XYMultipleSeriesDataset();
                xYMultipleSeriesDataset.addSeries(xYSeries);
                GraphicalView lineChartView = ChartFactory.getLineChartView(
                        speedTestActivity.getBaseContext(), xYMultipleSeriesDataset,
                        renderer);
                layout.addView(lineChartView, 0);
                break;
            }
        }
    }
}
