/*
 * Handles the Done key in a dialog's page number field. With non-empty text and no field error,
 * the fragment's sortChoice is reset to -1 before the page is set. The dialog is dismissed on Done
 * whether or not a page was applied.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class PageNumberEditorListener implements TextView.OnEditorActionListener {

    final AnnotationFragment outer;
    private final EditText editText;
    private final AlertDialog dialog;

    PageNumberEditorListener(AnnotationFragment outer, EditText editText, AlertDialog dialog) {
        this.outer = outer;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            final Editable text = editText.getText();
            if (!TextUtils.isEmpty(text)) {
                if (editText.getError() == null) {
                    outer.sortChoice = -1;
                    outer.setPage(Integer.valueOf(text.toString()));
                }
            }
            dialog.dismiss();
        }
        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still runs.
        return false;
    }

}
