/*
 * Handles the collection dialog's save button: turns on the fragment's refresh indicator and
 * starts SaveCollectionTask on a new thread, handing over the dialog's status, comment, privacy
 * and rating views.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

class SaveCollectionListener implements DialogInterface.OnClickListener {
	final MyRateClickListener outer;
	private final RadioGroup statusGroup;
	private final EditText commentText;
	private final CheckBox privateBox;
	private final RatingBar ratingBar;
	
	
	/**
	 * The views are passed on unchanged and read later on the worker thread.
	 */
	SaveCollectionListener(MyRateClickListener parent, RadioGroup statusGroup,
						   EditText commentText, CheckBox privateBox, RatingBar ratingBar) {
		outer = parent;
		this.statusGroup = statusGroup;
		this.commentText = commentText;
		this.privateBox = privateBox;
		this.ratingBar = ratingBar;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.fragment.refreshLayout.setRefreshing(true);
		
		new Thread(new SaveCollectionTask(this, statusGroup, commentText, privateBox, ratingBar)).start();
	}
}
