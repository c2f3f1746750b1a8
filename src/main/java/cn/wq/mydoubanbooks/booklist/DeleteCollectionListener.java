/*
 * Confirms removing the book from the user's collection: turns on the fragment's refresh
 * indicator, then runs DeleteCollectionTask on a new thread so the network call stays off the UI
 * thread.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

class DeleteCollectionListener implements DialogInterface.OnClickListener {
	final MyRateClickListener outer;
	
	DeleteCollectionListener(MyRateClickListener parent) {
		outer = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.fragment.refreshLayout.setRefreshing(true);
		
		new Thread(new DeleteCollectionTask(this)).start();
	}
}
