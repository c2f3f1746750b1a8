/*
 * Handles the page-jump dialog's OK button: it loads the typed page only when the field is
 * non-empty and has no error from PageInputWatcher, and otherwise does nothing.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

class PageJumpConfirmListener implements DialogInterface.OnClickListener {

	final ReviewsFragment fragment;
	private final EditText input;

	PageJumpConfirmListener(ReviewsFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 检查页码有效性
		Editable editable = input.getText();
		if (!TextUtils.isEmpty(editable)
				&& input.getError() == null) {
			int requestPage = Integer
					.valueOf(editable.toString());
			fragment.loadPage(requestPage);
		}
	}
}
