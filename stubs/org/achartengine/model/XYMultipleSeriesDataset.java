// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (not served).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * AChartEngine's class also offers clear and index-based add and remove, which this stub lacks.
 */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public synchronized void removeSeries(XYSeries xySeries) {
        series.remove(xySeries);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
