/*
 * One legend row made of a colour swatch, a name, a value and an index. The constructor inflates
 * the row layout and finds the four children, and each is then filled by its own setter.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

public class LegendItemView extends FrameLayout {

    private View colorProbeView;
    private TextView textValue;
    private TextView textName;
    private TextView textIndex;

    public LegendItemView(Context context) {
        this(context, null);
    }

    public LegendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LegendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_legend_item, this);
        // The swatch is a plain view whose background colour is set by setPaint.
        colorProbeView = findViewById(R.id.colorPicker);
        textValue = (TextView) findViewById(R.id.textValue);
        textName = (TextView) findViewById(R.id.textName);
        textIndex = (TextView) findViewById(R.id.textIndex);
    }

    public void setName(String name) {
        textName.setText(name);
    }

    public void setPaint(Paint paint) {
        // Only the paint's colour is used; its style, stroke and other settings are ignored.
        colorProbeView.setBackgroundColor(paint.getColor());
    }

    public void setValue(String value) {
        textValue.setText(value);
    }

    public void setIndex(String index) {
        // The index is shown as the text given; no numbering is computed here.
        this.textIndex.setText(index);
    }

}
