// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a FrameLayout around its
// content that calls onRefresh when pulled down at the top (or on startRefresh()) and onLoadMore
// when pulled up at the bottom, with a spinner shown until finishRefreshing()/finishLoadmore().
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * In the library, the header and footer follow the finger and spring back with animations. This
 * stub moves nothing during a pull: only a release more than four touch slops from the press
 * starts a refresh or load, and a bare ProgressBar stands in for the header and footer.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing, loading;
    private float downY;
    private ProgressBar spinner;
    private final int slop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void startRefresh() {
        refreshing = true;
        spin(Gravity.TOP);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        spin(Gravity.BOTTOM);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        stopSpin();
    }

    public void finishLoadmore() {
        loading = false;
        stopSpin();
    }

    private void spin(int gravity) {
        if (spinner == null) {
            spinner = new ProgressBar(getContext());
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        ((LayoutParams) spinner.getLayoutParams()).gravity = gravity | Gravity.CENTER_HORIZONTAL;
        spinner.setVisibility(VISIBLE);
        spinner.requestLayout();
    }

    private void stopSpin() {
        if (spinner != null && !refreshing && !loading) {
            spinner.setVisibility(GONE);
        }
    }

    /** 1 for a pull down by more than min with the content at its top, -1 up at its bottom, else 0. */
    private int pull(float dy, int min) {
        if (refreshing || loading || getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        if (dy > min && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -min && enableLoadmore && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY, slop) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pull(e.getY() - downY, slop * 4);
            if (direction > 0) {
                startRefresh();
            } else if (direction < 0) {
                startLoadMore();
            }
        }
        return true;
    }
}
