/*
 * Shows or hides the rating controls as the status changes. Wish hides the bar and its caption,
 * and reading or read shows them again. INVISIBLE keeps their space, so the dialog layout does not
 * shift.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wq.mydoubanbooks.R;

class StatusChangeListener implements RadioGroup.OnCheckedChangeListener {
	final MyRateClickListener owner;
	private final RatingBar ratingBar;
	private final TextView descriptionView;

	StatusChangeListener(MyRateClickListener owner, RatingBar ratingSetter, TextView ratingDescription) {
		this.owner = owner;
		this.ratingBar = ratingSetter;
		this.descriptionView = ratingDescription;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including -1 after the group is cleared, leaves the views unchanged.
		switch (checkedId) {
		case R.id.wish:
			ratingBar.setVisibility(View.INVISIBLE);
			descriptionView.setVisibility(View.INVISIBLE);
			break;
		case R.id.reading:
		case R.id.read:
			// Both views are always toggled together, so checking the bar's visibility also covers
			// the caption.
			if(ratingBar.getVisibility() == View.INVISIBLE){
				ratingBar.setVisibility(View.VISIBLE);
				descriptionView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
