package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView通用的适配器: one row layout, rows bound by convert.
 */
public abstract class CommAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    private int resLayout;

    public CommAdapter(Context context, List<T> list, int resLayout) {
        this.context = context;
        this.list = list;
        this.resLayout = resLayout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, resLayout, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    //将单条数据绑定到条目视图
    public abstract void convert(ViewHolder holder, T item);
}
