// Stands in for SmartRefreshLayout 1.x's RefreshState (com.scwang.smartrefresh:SmartRefreshLayout, not served).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
