/*
 * Animation listener that marks the fragment as loading while the animation runs. When it ends, it
 * sets its view GONE, which the show check in animateFooter requires.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final AnnotationFragment outer;
    private final View view;

    HideAnimationListener(AnnotationFragment outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing loading lets a later show animation start.
        outer.loading = false;
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        outer.loading = true;
    }

}
