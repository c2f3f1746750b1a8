/*
 * Applies the page typed into a dialog's field when the confirm button is clicked. The page is set
 * only if the text is non-empty and the field shows no error; otherwise the click changes nothing.
 * The dialog closes on the button click as AlertDialog buttons do.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

class PageInputConfirmListener implements DialogInterface.OnClickListener {

    final AnnotationFragment outer;
    private final EditText editText;

    PageInputConfirmListener(AnnotationFragment outer, EditText editText) {
        this.outer = outer;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Editable text = editText.getText();
        if (!TextUtils.isEmpty(text)) {
            if (editText.getError() == null) {
                outer.setPage(Integer.valueOf(text.toString()));
            }
        }
    }

}
