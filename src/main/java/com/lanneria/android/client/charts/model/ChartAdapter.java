package com.lanneria.android.client.charts.model;

/**
 * Используется чтобы предоставить графику все необходимые данные.
 */
public abstract class ChartAdapter {

    /**
     * Only one listener is kept; setting a new one replaces the old, and passing null detaches it.
     */
    private ChartModelChangeListener listener;

    public void setListener(ChartModelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is attached, so changes made before attachment are not
     * reported.
     */
    public void notifyChanged() {
        if (listener != null) {
            listener.onChartModelChanged();
        }
    }

    /** Количество измерений */
    public abstract int getMeasureCount();

    /** Id i-го measure */
    public abstract int getMeasureId(int measureIndex);

    /** Имя i-го measure */
    public abstract String getMeasureName(int measureIndex);

    /** Сумма весов всех measure-ов. Например, для трех measure-ов со значениями 1,2,3 она равна 6 */
    public abstract float getMeasureWeightSum();

    /** Максимальный вес измерения */
    public abstract float getMaximumWeight();

    /** Вес i-го измерения. */
    public abstract float getMeasureWeight(int measureIndex);
}
