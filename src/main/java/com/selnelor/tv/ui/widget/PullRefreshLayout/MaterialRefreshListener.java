/*
 * Abstract so every listener must implement onRefresh; onfinish and onRefreshLoadMore do nothing
 * by default and are overridden only when needed.
 */
package com.selnelor.tv.ui.widget.PullRefreshLayout;

/**
 * Callbacks of {@link MaterialRefreshLayout}: onRefresh when pulled down, onfinish once the refresh is
 * finished (finishRefresh), onRefreshLoadMore when pulled up at the end of the list.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onfinish() {
    }

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
