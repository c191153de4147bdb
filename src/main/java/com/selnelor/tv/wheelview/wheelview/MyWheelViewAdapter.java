/*
 * Contract a wheel uses to get item views by index, an empty placeholder view and the item count,
 * and to register observers of data changes.
 */
package com.selnelor.tv.wheelview.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface MyWheelViewAdapter {

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
