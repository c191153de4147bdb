/*
 * Watches vertical drags over its first child. onInterceptTouchEvent takes the gesture once it
 * passes the touch slop in a direction the child can no longer scroll, and onTouchEvent decides on
 * release whether the pull reached 60 dp. While a refresh or load-more is running, both handlers
 * step aside until the matching finish method clears its flag, so only one of the two can run at a
 * time. The spinners are added after inflation, on top of the child, and afterwards only their
 * visibility and offset change.
 */
package com.selnelor.tv.ui.widget.PullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-down refresh / pull-up load-more container around one scrolling child (a ListView in the layouts).
 * Pulled down at the top of the child: shows a spinner and calls onRefresh; {@link #finishRefresh()} hides it
 * and calls onfinish. Pulled up at the end of the child (while load-more is on): shows a spinner at the bottom
 * and calls onRefreshLoadMore; {@link #finishRefreshLoadMore()} hides it.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener refreshListener;
    private boolean isLoadMore = true;
    // the list brings its own spacer row under the overlaid top bar: the refresh spinner shows below it
    private boolean myData = false;
    private boolean isRefreshing = false;
    private boolean isLoadMoreing = false;
    private View mChildView;
    private ProgressBar headView;
    private ProgressBar footView;
    private float mTouchY;
    private final int touchSlop;
    private final float pullDistance;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, for example 180 px at density 3.
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the spinners are added, so it is the child declared in the layout; if there
        // is none, mChildView stays null and both touch handlers fall back to plain FrameLayout
        // behaviour.
        mChildView = getChildAt(0);
        headView = new ProgressBar(getContext());
        headView.setVisibility(GONE);
        addView(headView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footView = new ProgressBar(getContext());
        footView.setVisibility(GONE);
        addView(footView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setMyData(boolean myData) {
        this.myData = myData;
    }

    public void finishRefresh() {
        isRefreshing = false;
        headView.setVisibility(GONE);
        if (refreshListener != null) {
            // onfinish is called on every finishRefresh, even when no refresh was running.
            refreshListener.onfinish();
        }
    }

    public void finishRefreshLoadMore() {
        isLoadMoreing = false;
        footView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While either flag is set, gestures go to the child untouched.
        if (isRefreshing || isLoadMoreing || mChildView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                // A downward pull while the child is already at its top takes the gesture from the
                // child.
                if (dy > touchSlop && !canChildScrollUp()) {
                    return true;
                }
                // An upward pull is taken only at the end of the child and only while load-more is
                // on.
                if (dy < -touchSlop && isLoadMore && !canChildScrollDown()) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isRefreshing || isLoadMoreing || mChildView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = e.getY();
                // Returning true on DOWN keeps later events of the gesture coming here when no
                // child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The whole pull is measured from DOWN to release, ignoring the moves in between;
                // CANCEL counts like UP. At density 3, ending 200 px below the start triggers a
                // refresh, while 150 px does nothing.
                float dy = e.getY() - mTouchY;
                if (dy >= pullDistance && !canChildScrollUp()) {
                    isRefreshing = true;
                    // With myData on and rows showing, the spinner is moved down to the bottom
                    // edge of the first visible row; otherwise it stays at the top edge.
                    headView.setTranslationY(myData && mChildView instanceof AbsListView && ((AbsListView) mChildView).getChildCount() > 0
                            ? ((AbsListView) mChildView).getChildAt(0).getBottom() : 0);
                    headView.setVisibility(VISIBLE);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (dy <= -pullDistance && isLoadMore && !canChildScrollDown()) {
                    isLoadMoreing = true;
                    footView.setVisibility(VISIBLE);
                    if (refreshListener != null) {
                        refreshListener.onRefreshLoadMore(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    private boolean canChildScrollUp() {
        if (mChildView instanceof AbsListView) {
            AbsListView list = (AbsListView) mChildView;
            // A list can scroll up when rows are hidden above it or the first row's top lies above
            // the top padding; an empty list never can.
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        // Other child types use the framework's canScrollVertically, where -1 means toward the
        // top.
        return mChildView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        if (mChildView instanceof AbsListView) {
            AbsListView list = (AbsListView) mChildView;
            int count = list.getChildCount();
            // A list can scroll down when rows exist past the last visible one or the last row's
            // bottom passes the bottom padding; an empty list returns false, so it can never
            // trigger load-more.
            return count > 0 && (list.getLastVisiblePosition() < list.getCount() - 1
                    || list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom());
        }
        return mChildView.canScrollVertically(1);
    }
}
