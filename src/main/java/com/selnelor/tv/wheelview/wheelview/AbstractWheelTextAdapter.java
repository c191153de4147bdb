/*
 * Implements the wheel adapter by recycling one TextView per row: MyWheelView passes back the view
 * it held in that row, and only the text changes. Indexes outside 0 to count-1 return null, so the
 * wheel falls back to getEmptyItem. That shows blank rows above the first item and below the last.
 */
package com.selnelor.tv.wheelview.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are one line of text; subclasses give the text and the count.
 */
public abstract class AbstractWheelTextAdapter implements MyWheelViewAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A view that is not a TextView cannot be reused, so a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        return view;
    }

    /**
     * Observers are ignored; the wheel picks up new data only through setViewAdapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setLines(1);
        // Padding is in pixels; together with the text size it sets the row height that
        // MyWheelView measures drags against.
        view.setPadding(0, 12, 0, 12);
        return view;
    }
}
