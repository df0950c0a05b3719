package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for achartengine's GraphicalView (no registry serves the library): a view that draws a
 * line chart plainly: the margins colour as background, the two axes, and each series as a
 * line through its points, scaled to fill the view.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(renderer.getMarginsColor());
        paint.setStrokeWidth(1f);
        paint.setColor(renderer.getXAxisColor());
        canvas.drawLine(0, height - 1, width, height - 1, paint);
        paint.setColor(renderer.getYAxisColor());
        canvas.drawLine(0, 0, 0, height, paint);
        double[][][] series = dataset.getPoints();
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[][] points : series) {
            for (double[] point : points) {
                minX = Math.min(minX, point[0]);
                maxX = Math.max(maxX, point[0]);
                minY = Math.min(minY, point[1]);
                maxY = Math.max(maxY, point[1]);
            }
        }
        // A single value on an axis is drawn in the middle of it.
        double spanX = maxX > minX ? maxX - minX : 0;
        double spanY = maxY > minY ? maxY - minY : 0;
        for (int s = 0; s < series.length; s++) {
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            if (seriesRenderer == null) {
                continue;
            }
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series[s].length; i++) {
                float x = (float) (spanX == 0 ? width / 2.0 : (series[s][i][0] - minX) / spanX * width);
                float y = (float) (spanY == 0 ? height / 2.0 : height - (series[s][i][1] - minY) / spanY * height);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
