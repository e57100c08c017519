package com.lanneria.android.client.charts.view;

import android.graphics.Paint;

/**
 * Управляет настройками по рисованию различных элементов графика.
 */
public interface Styler {

    enum Item {
        AXIS, AXIS_TEXT,

        // размер засечки на оси
        AXIS_MARK,

        MEASURE, MEASURE_TEXT,

        MEASURE_CORNER_SIZE, MEASURE_MAX_WIDTH,
    }

    /**
     * Возвращает паинт заданного элемента графика. Вообще, для каждого item-а это делается по разному. Например, если
     * getPaint(Item.AXIS), то в качестве измерения тут нет смысла. <strong>ВНИМАНИЕ! ЗАПРЕЩЕНО изменять полученный
     * объект, иначе поведение непредсказуемо!</strong>
     *
     * @param measureIndex означает индекс отображаемого measure-а.
     */
    Paint getPaint(Item item, int measureIndex);

    /**
     * Возвращает размер компонента в px
     */
    int getSize(Item item);

}
