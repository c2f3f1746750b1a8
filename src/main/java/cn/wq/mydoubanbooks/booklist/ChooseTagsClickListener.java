/*
 * Opens the tag picker with the book's current tags and its common tags. It is started from the
 * fragment with request code 0, so the picked list returns to BookIntroFragment.onActivityResult,
 * which writes it into the dialog's tag field.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.Intent;
import android.view.View;

import cn.wq.mydoubanbooks.ChooseTagsActivity;

class ChooseTagsClickListener implements View.OnClickListener {
	final MyRateClickListener owner;

	ChooseTagsClickListener(MyRateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.fragment.getActivity(),
				ChooseTagsActivity.class);
		intent.putExtra("selectedTags", owner.fragment.book.tags);
		intent.putParcelableArrayListExtra("commonTags",
				owner.fragment.book.commonTags);
		owner.fragment.startActivityForResult(intent, 0);
	}
}
