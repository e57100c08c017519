package com.lanneria.android.client.charts.model;

/**
 * Реагирует на изменение свойств {@link ChartAdapter}-а.
 */
public interface ChartModelChangeListener {

    /**
     * Called from notifyChanged; ChartView resyncs its renderer here and starts redrawing.
     */
    void onChartModelChanged();

}
