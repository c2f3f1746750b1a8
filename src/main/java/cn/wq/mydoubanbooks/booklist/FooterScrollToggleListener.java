/*
 * Scroll listener that animates a footer view in when the user drags the list toward its top and
 * out when dragging away. It still forwards every scroll event to the fragment first. Direction
 * comes from comparing the first visible row's index and top offset with the values saved at the
 * previous touch-scroll callback. The fragment's loading flag keeps a show from starting while an
 * animation runs.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;

class FooterScrollToggleListener implements AbsListView.OnScrollListener {

    final AnnotationFragment outer;
    private int scrollState;
    private int firstVisibleItem;
    private int firstItemTop;
    private final View view;
    private final Animation showAnimation;
    private final Animation hideAnimation;

    FooterScrollToggleListener(AnnotationFragment outer, View view,
                                                  Animation showAnimation, Animation hideAnimation) {
        this.outer = outer;
        this.view = view;
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
    }

    private void animateFooter(boolean toShow) {
        if (toShow) {
            if (view.getVisibility() == View.GONE && !outer.loading) {
                view.startAnimation(showAnimation);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                // A hide during a running animation clears that animation first, so the hide
                // interrupts it instead of waiting.
                if (outer.loading) {
                    view.clearAnimation();
                }
                view.startAnimation(hideAnimation);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        outer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Show when scrolling up, hide when scrolling down, only while the finger drags the list
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Here view is the list parameter, which hides the footer field; animateFooter still
            // acts on the footer.
            final View firstView = view.getChildAt(0);
            final int toCheckTop = firstView == null ? 0 : firstView.getTop();
            if (this.firstVisibleItem == firstVisibleItem) {
                if (toCheckTop != this.firstItemTop) {
                    // Example: the first row's top moving from -30 to -12 gives 18 > 0, so the
                    // content moved down and the footer is shown.
                    animateFooter(toCheckTop - this.firstItemTop > 0);
                }
            } else {
                // Example: the first visible row going from 7 to 5 gives 2 > 0 and shows the
                // footer; going from 7 to 9 hides it.
                animateFooter(this.firstVisibleItem - firstVisibleItem > 0);
            }
            this.firstVisibleItem = firstVisibleItem;
            this.firstItemTop = toCheckTop;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

}
