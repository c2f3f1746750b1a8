/*
 * Opens SetAnnotationActivity to edit an existing annotation. The intent carries type 1, the
 * fragment's book title and book id, and the annotation's id, page number, chapter and privacy. It
 * is started for a result, so the result returns to the fragment's onActivityResult with request
 * code 0.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;
import android.content.Intent;

import cn.wq.mydoubanbooks.SetAnnotationActivity;
import cn.wq.mydoubanbooks.bean.AnnotationBean;

class EditAnnotationListener implements DialogInterface.OnClickListener {

    final AnnotationFragment outer;
    private final AnnotationBean annotation;

    EditAnnotationListener(AnnotationFragment outer, AnnotationBean annotation) {
        this.outer = outer;
        this.annotation = annotation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(outer.getActivity(), SetAnnotationActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("book_title", outer.bookTitle);
        intent.putExtra("book_id", outer.bookId);
        intent.putExtra("id", annotation.getId());
        intent.putExtra("num", annotation.getPage_no());
        intent.putExtra("chapter", annotation.getChapter());
        intent.putExtra("privacy", annotation.getPrivacy());
        outer.startActivityForResult(intent, 0);
    }

}
