package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYSeriesRenderer (no registry serves the library): how one series is
 * drawn. The stand-in chart draws the series as a plain line in this colour and width.
 */
public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1f;
    private boolean displayChartValues;
    private boolean showLegendItem = true;
    private final List<FillOutsideLine> fillOutsideLines = new ArrayList<>();

    /** An area between the line and a bound, filled in a colour. */
    public static class FillOutsideLine {
        public enum Type { BOUNDS_ALL }

        private final Type type;
        private int color = Color.argb(125, 0, 0, 200);

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        fillOutsideLines.add(fill);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public boolean isShowLegendItem() {
        return showLegendItem;
    }

    public void setShowLegendItem(boolean showLegend) {
        showLegendItem = showLegend;
    }
}
