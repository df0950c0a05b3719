package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYMultipleSeriesRenderer (no registry serves the library): the look
 * of a chart (axes and margins colours, labels, zoom and pan flags) and one series renderer per
 * series, in the dataset's order.
 */
public class XYMultipleSeriesRenderer {
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean zoomEnabled = true;
    private boolean zoomButtonsVisible;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private int xAxisColor = Color.LTGRAY;
    private int yAxisColor = Color.LTGRAY;
    private int marginsColor = Color.TRANSPARENT;
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    /** The renderer of the series at index, or null when there is none. */
    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return index < renderers.size() ? renderers.get(index) : null;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public boolean isZoomButtonsVisible() {
        return zoomButtonsVisible;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
    }

    public int getXAxisColor() {
        return xAxisColor;
    }

    public void setXAxisColor(int color) {
        xAxisColor = color;
    }

    public int getYAxisColor() {
        return yAxisColor;
    }

    public void setYAxisColor(int color) {
        yAxisColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }
}
