/*
 * Closes the dialog it is attached to; the stored MyRateClickListener is not used in onClick.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MyRateClickListener outer;
	
	DismissDialogListener(MyRateClickListener parent) {
		outer = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
