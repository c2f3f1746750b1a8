package cn.wq.mydoubanbooks;

import android.view.View;

/**
 * Asks for a new token; the tag's books load again once it comes.
 */
class RegainTokenClickListener implements View.OnClickListener {
	final TagResultLoadTask activity;

	RegainTokenClickListener(TagResultLoadTask activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.activity.reauthorize();
	}
}
