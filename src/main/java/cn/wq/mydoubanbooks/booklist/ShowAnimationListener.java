package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fades the footer in; loading stays true while the animation runs, which blocks a second show
 * from starting.
 */
class ShowAnimationListener implements Animation.AnimationListener {

    final AnnotationFragment outer;
    private final View view;

    ShowAnimationListener(AnnotationFragment outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.loading = false;
        // The view is made visible only once the show animation ends.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        outer.loading = true;
    }

}
