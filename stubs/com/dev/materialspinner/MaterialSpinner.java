/*
 * Stand-in for the MaterialSpinner library, which no registry reached here serves: a view for
 * layouts that wraps a real android.widget.Spinner and hands the called members on to it.
 */
package com.dev.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class MaterialSpinner extends FrameLayout {
    private final Spinner spinner;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
