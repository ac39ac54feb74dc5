// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (outside library, no registry serves it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();

    /** Ends loading and allows no more load-more until the next refresh. */
    void finishLoadMoreWithNoMoreData();
}
