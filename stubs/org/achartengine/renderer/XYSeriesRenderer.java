// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer (not served): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    int color = 0xFF0000FF;
    /**
     * Only CIRCLE draws markers here; AChartEngine draws its other styles too.
     */
    PointStyle pointStyle;
    boolean fillPoints;
    float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
