/*
 * Dialog item listener for the sort choice: the clicked index is saved as sortChoice, passed to
 * setSortOrder, and the dialog is closed.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

class SortOrderClickListener implements DialogInterface.OnClickListener {

    final AnnotationFragment outer;

    SortOrderClickListener(AnnotationFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.sortChoice = which;
        outer.setSortOrder(which);
        dialog.dismiss();
    }

}
