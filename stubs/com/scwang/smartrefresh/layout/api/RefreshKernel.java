// Stands in for SmartRefreshLayout 1.x's RefreshKernel interface (com.scwang.smartrefresh:SmartRefreshLayout, not served).
package com.scwang.smartrefresh.layout.api;

/** What a refresh layout hands its header on set-up; the app's header calls nothing on it. */
public interface RefreshKernel {
}
