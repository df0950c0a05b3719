package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYMultipleSeriesDataset (no registry serves the library): the series
 * that one chart draws.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    /** The points of each series, in the order the series were added. */
    public synchronized double[][][] getPoints() {
        double[][][] points = new double[series.size()][][];
        for (int i = 0; i < points.length; i++) {
            points[i] = series.get(i).getPoints();
        }
        return points;
    }
}
