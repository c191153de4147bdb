/*
 * Keeps a horizontal scroll offset, mOffsetX, and lays every adapter item side by side, shifted
 * left by it; dragging changes the offset and requests a new layout instead of scrolling views.
 * setAdapter and the data-set observer set mDataChanged, and the next onLayout rebuilds all
 * children from the adapter before measuring and placing them. Touches reach the children until a
 * horizontal move beyond the touch slop is intercepted, and a release without a drag becomes an
 * item click.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Adapter-backed row: every item of the adapter is laid out left to right at the full height of
 * this view, and the row can be dragged sideways when it is wider than the view. Items are
 * re-created from the adapter whenever the data changes (meant for short lists).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private boolean mDataChanged;
    /**
     * Pixels the row is shifted left; onLayout and the MOVE handler keep it within 0..mMaxOffsetX.
     */
    private int mOffsetX;
    /**
     * Largest allowed offset: total child width minus view width, never below 0; recomputed on
     * every layout.
     */
    private int mMaxOffsetX;
    private float mLastX;
    /**
     * Set by a MOVE that actually changed the offset; it suppresses the item click on the
     * following UP.
     */
    private boolean mDragged;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter always starts scrolled to the left edge.
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDataChanged) {
            // Every child is discarded and re-created with a null convertView, so no views are
            // recycled; this happens only when mDataChanged is set, not on every layout pass.
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without layout params take the row's height and their own width.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
            mDataChanged = false;
        }
        int height = bottom - top;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A positive width in the params is used exactly; WRAP_CONTENT and MATCH_PARENT, both
            // negative constants, measure the child unconstrained, so MATCH_PARENT does not mean
            // the row's width.
            int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            total += child.getMeasuredWidth();
        }
        // Example: children of 120, 150 and 200 px in a 300 px view total 470, so mMaxOffsetX is
        // 170; clamping mOffsetX here keeps a list that has shrunk from staying scrolled past its
        // end.
        mMaxOffsetX = Math.max(0, total - (right - left));
        mOffsetX = Math.min(mOffsetX, mMaxOffsetX);
        // Children start at -mOffsetX: at offset 170 the first child spans -170..-50 and the last
        // ends at 300, flush with the right edge.
        int x = -mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the horizontal distance from DOWN exceeds the slop, the gesture is taken from
            // the children and continues in onTouchEvent; vertical moves are never intercepted
            // here.
            return Math.abs(ev.getX() - mLastX) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the offset: from 50 with mLastX 200 and x 180 the
                // new offset is 70, which is then clamped to 0..mMaxOffsetX.
                int offset = Math.max(0, Math.min(mMaxOffsetX, mOffsetX + (int) (mLastX - ev.getX())));
                mLastX = ev.getX();
                if (offset != mOffsetX) {
                    mOffsetX = offset;
                    mDragged = true;
                    // Once the row has actually scrolled, ancestors are stopped from taking over
                    // the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap (no drag) on an item reports it to the OnItemClickListener.
                for (int i = 0; !mDragged && i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
