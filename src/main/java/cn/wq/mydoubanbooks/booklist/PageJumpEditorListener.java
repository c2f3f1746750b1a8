/*
 * Handles the keyboard's Done action in the page-jump field, using the same check as the OK
 * button: it loads the page only for non-empty input without an error.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class PageJumpEditorListener implements TextView.OnEditorActionListener {

	final ReviewsFragment fragment;
	private final EditText input;
	private final AlertDialog dialog;

	PageJumpEditorListener(ReviewsFragment fragment, EditText input,
			AlertDialog dialog) {
		this.fragment = fragment;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// 检查页码有效性
			Editable editable = input.getText();
			if (!TextUtils.isEmpty(editable)
					&& input.getError() == null) {
				int requestPage = Integer.valueOf(editable
						.toString());
				fragment.loadPage(requestPage);
			}
			// The dialog closes after Done even when the input was rejected.
			dialog.dismiss();
		}
		// Returning false leaves the action unconsumed.
		return false;
	}
}
