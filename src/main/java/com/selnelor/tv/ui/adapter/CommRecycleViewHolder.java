package com.selnelor.tv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holder of CommRecycleAdapter: caches the item's views by id and remembers its position.
 */
public class CommRecycleViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private int pos;

    public CommRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public void setText(int id, String text) {
        getTextView(id).setText(text);
    }

    public void setImage(int id, String url) {
        Glide.with(itemView.getContext()).load(url).into((ImageView) getView(id));
    }
}
