/*
 * Adapts a generic array to the wheel's text adapter. Each index yields the element itself when it
 * is already a CharSequence, and otherwise its toString() result.
 */
package com.selnelor.tv.wheelview.wheelview;

import android.content.Context;

/**
 * 数组类型WheelAdapter，继承自AbstractWheelTextAdapter，实现了getItemText()和getItemsCount()方法，
 * <p>
 * 从Object[]数组中读取Text数据，只要是Object，打印出内容就行。
 */
public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T items[];

    public MyArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indices outside 0 to length-1 return null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

}
