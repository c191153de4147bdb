/*
 * Drives an empty TextView header whose height follows the finger at 1/1.8 of the drag while the
 * list is at its top. Releasing above the threshold holds the header at the threshold and calls
 * onRefresh; any smaller pull collapses it. A footer added on the first setAdapter starts
 * load-more when tapped or when a scroll reaches the last item. mPullRefreshing and mPullLoading
 * block repeats until stopRefresh or stopLoadMore clears them.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh / load-more ListView. Its own refresh header is the first header (position 0);
 * pulling it down past its threshold and letting go calls onRefresh; the footer (tap, or scrolling
 * to the last row) calls onLoadMore when load-more is enabled. stopRefresh/stopLoadMore close them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * 60 dp in pixels; header heights above it mean that releasing will refresh.
     */
    private int mHeaderThreshold;
    /**
     * -1 means no finger position has been recorded since the last gesture ended.
     */
    private float mLastY = -1;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mEnablePullLoad;
    private boolean mIsFooterReady;
    private boolean mScrolling;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderThreshold = (int) (60 * density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        // Zero height hides the header without removing it, so it stays at position 0.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on the header produce no item click.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registers the list itself for scroll callbacks, which drive footer loading in onScroll.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes last, after the caller's headers
        if (!mIsFooterReady) {
            // The flag makes sure the footer is added only once, even if setAdapter is called
            // again.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling also clears a running load, so a later enable can start a new one.
            mPullLoading = false;
        }
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        mFooterView.setText("查看更多");
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        setHeaderHeight(0);
        mHeaderView.setText("下拉刷新");
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Heights are clamped at 0, so an upward drag shrinks the header but never gives it a
        // negative height.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // Example: a 90 px downward move adds 50 px of header height (90 / 1.8,
                // truncated).
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // The header follows the finger only when no refresh is running, the first row is
                // showing, and the header is already open or the move is downward; setSelection(0)
                // keeps the header in view while its height changes.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
                    mHeaderView.setText(mHeaderView.getLayoutParams().height > mHeaderThreshold ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                }
                break;
            // Any other action, such as UP or CANCEL, ends the pull: past the threshold a refresh
            // starts and the header holds at the threshold height, otherwise it snaps shut.
            default:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getLayoutParams().height > mHeaderThreshold) {
                    mPullRefreshing = true;
                    setHeaderHeight(mHeaderThreshold);
                    mHeaderView.setText("正在加载...");
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // super still gets every event, so the list scrolls normally alongside the header resize.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires while scrolling once the last item, the footer included, is visible, and only when
        // there are rows besides headers and footers: with one header and one footer,
        // totalItemCount must exceed 2. startLoadMore ignores repeats while loading or when
        // disabled.
        if (mIsFooterReady && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && mScrolling) {
            startLoadMore();
        }
    }
}
