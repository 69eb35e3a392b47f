package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: what its listeners are handed.
 */
public interface RefreshLayout {
}
