/*
 * Generic RecyclerView adapter that inflates one layout resource for every row. On bind it stores
 * the position in the holder and hands that position's list element to the subclass's convert.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *
 * RecyclerView通用的适配器
 */

public abstract class CommRecycleAdapter<T> extends RecyclerView.Adapter<CommRecycleViewHolder> {

    public List<T> list;

    public Context context;
    private int resLayout;

    public CommRecycleAdapter(List<T> list, Context context, int resLayout) {
        this.list = list;
        this.context = context;
        this.resLayout = resLayout;
    }

    @Override
    public CommRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout
        // parameters; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resLayout, parent, false);
        return new CommRecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommRecycleViewHolder holder, int position) {
        // Set before convert so subclasses can read holder.getPos(), as ExchangeHistoryAdapter
        // does for its alternating backgrounds.
        holder.setPos(position);
        T t = list.get(position);
        convert(holder, t);
    }

    @Override
    public int getItemCount() {
        // The count follows whatever the public list field holds at the time it is asked.
        return list.size();
    }


    //将单条数据绑定到条目视图
    public abstract void convert(CommRecycleViewHolder basecla, T item);
}
