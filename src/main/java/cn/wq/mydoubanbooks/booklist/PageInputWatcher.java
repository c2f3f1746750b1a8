/*
 * Marks a typed page number as invalid while the page-jump dialog is open; both confirm listeners
 * accept the input only when no error is set.
 */
package cn.wq.mydoubanbooks.booklist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.wq.mydoubanbooks.R;

class PageInputWatcher implements TextWatcher {

	final ReviewsFragment fragment;
	private final EditText input;

	PageInputWatcher(ReviewsFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			// A number with more digits than pageCount can't be a page, and this also avoids
			// parsing text too long for an int. With 12 pages, 123 fails here, while 13 and 0 fail
			// below.
			if (s.length() > String.valueOf(fragment.pageCount).length()) {
				input.setError(fragment.getString(R.string.page_not_exists));
			} else {
				int inputPage = Integer.valueOf(s.toString());
				if (inputPage > fragment.pageCount || inputPage == 0) {
					input.setError(fragment.getString(R.string.page_not_exists));
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
