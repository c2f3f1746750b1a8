package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

/**
 * Sort choice: reloads from page 1 only when the order actually changes.
 */
class SortChoiceListener implements DialogInterface.OnClickListener {

	final ReviewsFragment fragment;

	SortChoiceListener(ReviewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment.sortIndex != which) {
			// the load task reads sortIndex, so set it before reloading
			fragment.sortIndex = which;
			fragment.resetToFirstPage(which);
		}
		dialog.dismiss();
	}
}
