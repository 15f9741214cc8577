// Stands in for SmartRefreshLayout 1.x's SpinnerStyle (com.scwang.smartrefresh:SmartRefreshLayout, not served).
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
}
