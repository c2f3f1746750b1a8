/*
 * Shares one annotation as plain text through an ACTION_SEND intent. The annotation's id fills the
 * format_annotation_url string. That URL and the book title then fill share_annotation, which
 * becomes the intent's text.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.Intent;
import android.view.View;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.AnnotationBean;

class ShareAnnotationListener implements View.OnClickListener {

    final AnnotationFragment outer;
    private final AnnotationBean annotation;

    ShareAnnotationListener(AnnotationFragment outer, AnnotationBean annotation) {
        this.outer = outer;
        this.annotation = annotation;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String url = outer.getString(R.string.format_annotation_url, annotation.getId());
        final String sharedText = outer.getString(R.string.share_annotation, outer.bookTitle, url);
        intent.putExtra(Intent.EXTRA_TEXT, sharedText);
        outer.startActivity(intent);
    }

}
