/*
 * Dialog button listener whose click only dismisses the dialog it came from, whichever button was
 * pressed.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final AnnotationFragment outer;

    DismissClickListener(AnnotationFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
