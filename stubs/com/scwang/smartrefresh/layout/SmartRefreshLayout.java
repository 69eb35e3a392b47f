package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (not served in this package): a frame around one
 * scrolling child. A pull down at the child's top calls the refresh listener; a pull up at its
 * end calls the load-more listener while load-more is enabled. Each runs once until finished.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing, loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loading = false;
    }

    /**
     * Unlike SmartRefreshLayout, this stub draws no header or footer, never moves or intercepts
     * the content, and only fires a listener on release after a pull of more than 60 dp.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(event.getY() - downY);
        }
        return super.dispatchTouchEvent(event);
    }

    private void pulled(float distance) {
        float threshold = 60 * getResources().getDisplayMetrics().density;
        View child = getChildAt(0);
        if (distance > threshold && !refreshing && refreshListener != null
                && (child == null || !child.canScrollVertically(-1))) {
            refreshing = true;
            refreshListener.onRefresh(this);
        } else if (distance < -threshold && enableLoadmore && !loading && loadmoreListener != null
                && (child == null || !child.canScrollVertically(1))) {
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }
}
