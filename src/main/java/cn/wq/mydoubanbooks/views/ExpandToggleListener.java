/*
 * Click handler on the content view that toggles MyExpandableTextView. It picks the animation
 * direction from the shared expanded flag, notifies the view's ExpandListener, starts an
 * ExpandAnimation between collapsedHeight and fullHeight, and then flips the flag.
 */
package cn.wq.mydoubanbooks.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

@TargetApi(11)
class ExpandToggleListener implements View.OnClickListener {
	final MyExpandableTextView expandableView;

	ExpandToggleListener(MyExpandableTextView expandableView) {
		this.expandableView = expandableView;
	}

	@Override
	public void onClick(View v) {
		Animation animation;
		if (expandableView.expanded) {
			// Turning text selection off also clears clickability, so clickable is restored; that
			// way the next tap on the collapsed text still reaches this listener.
			if (Build.VERSION.SDK_INT > 10) {
				expandableView.contentView.setTextIsSelectable(false);
				expandableView.contentView.setClickable(true); 
				expandableView.contentView.setFocusable(false);
			}
			animation = new ExpandAnimation(expandableView, expandableView.fullHeight,
					expandableView.collapsedHeight);
			expandableView.onExpandListener.onCollapse(
					expandableView.handleView, expandableView.contentView);
		} else {
			// While expanded, the text becomes selectable and takes focus.
			if (Build.VERSION.SDK_INT > 10) {
				expandableView.contentView.setTextIsSelectable(true);
				expandableView.contentView.requestFocus();
			}
			animation = new ExpandAnimation(expandableView,
					expandableView.collapsedHeight, expandableView.fullHeight);
			expandableView.onExpandListener.onExpand(expandableView.handleView,
					expandableView.contentView);
		}
		animation.setDuration(expandableView.animationDuration);
		expandableView.contentView.startAnimation(animation);
		// The flag is flipped only after the direction has been chosen, so it now holds the state
		// the animation is heading to.
		expandableView.expanded = !expandableView.expanded;
	}
}
