package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYSeries (no registry serves the library): a titled list of (x, y)
 * points, in the order they were added.
 */
public class XYSeries {
    private String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public synchronized void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    synchronized double[][] getPoints() {
        return points.toArray(new double[0][]);
    }
}
