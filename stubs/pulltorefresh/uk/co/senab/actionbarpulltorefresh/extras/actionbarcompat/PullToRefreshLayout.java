/*
 * Stand-in for the pull-to-refresh library, which no registry serves: a small working
 * replacement with only the members the app calls. Not the library's own code.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Shows a progress line along its top while refreshing. A downward drag that starts on a visible
 * pullable child, which is at its top and whose delegate (chosen by the child's class) agrees,
 * sets it refreshing and tells the listener.
 */
public class PullToRefreshLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private final int touchSlop;
    private final float lineHeight;
    private OnRefreshListener listener;
    private int[] pullableIds;
    private Map<Class<?>, ViewDelegate> delegates;
    private boolean refreshing;
    private View pullTarget;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFF33B5E5);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        lineHeight = 4 * context.getResources().getDisplayMetrics().density;
    }

    /** Called by ActionBarPullToRefresh.SetupWizard.setup. */
    public void configure(OnRefreshListener listener, int[] pullableIds, Map<Class<?>, ViewDelegate> delegates) {
        this.listener = listener;
        this.pullableIds = pullableIds;
        this.delegates = delegates;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            // While refreshing, this stub only paints a thin line across its own top, whereas the
            // library shows its header view over the action bar, with a progress bar.
            canvas.drawRect(0, 0, getWidth(), lineHeight, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            pullTarget = findPullable(event.getX(), event.getY());
            return false;
        case MotionEvent.ACTION_MOVE:
            if (pullTarget != null && !refreshing && event.getY() - downY > touchSlop
                    && isReady(pullTarget, event.getX(), event.getY())) {
                View target = pullTarget;
                pullTarget = null;
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefreshStarted(target);
                }
                return true;
            }
            return false;
        default:
            pullTarget = null;
            return false;
        }
    }

    private View findPullable(float x, float y) {
        if (pullableIds == null) {
            return null;
        }
        for (int id : pullableIds) {
            View view = findViewById(id);
            if (view != null && view.isShown()) {
                int[] at = new int[2];
                int[] self = new int[2];
                view.getLocationInWindow(at);
                getLocationInWindow(self);
                float left = at[0] - self[0];
                float top = at[1] - self[1];
                if (x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight()) {
                    return view;
                }
            }
        }
        return null;
    }

    private boolean isReady(View view, float x, float y) {
        if (delegates != null) {
            for (Map.Entry<Class<?>, ViewDelegate> entry : delegates.entrySet()) {
                if (entry.getKey().isInstance(view)) {
                    return entry.getValue().isReadyForPull(view, x, y);
                }
            }
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !view.canScrollVertically(-1);
    }
}
