/*
 * Keeps the status choice and caption in step with the rating bar. Changing the rating with no
 * status selected picks read. The caption is the rating_description entry at the rating's integer
 * part, so 3.5 shows index 3.
 */
package cn.wq.mydoubanbooks.booklist;

import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wq.mydoubanbooks.R;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final MyRateClickListener owner;
	private final RadioGroup statusGroup;
	private final TextView descriptionView;

	RatingChangeListener(MyRateClickListener owner, RadioGroup reviewStatus,
			TextView ratingDescription) {
		super();
		this.owner = owner;
		this.statusGroup = reviewStatus;
		this.descriptionView = ratingDescription;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		if (statusGroup.getCheckedRadioButtonId() == -1) {
			statusGroup.check(R.id.read);
		}
		// The array needs an entry for every index from 0 up to the bar's maximum rating.
		descriptionView.setText(owner.fragment.getResources().getStringArray(
				R.array.rating_description)[(int) rating]);
	}
}
