// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (not served).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
