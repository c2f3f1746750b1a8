/*
 * Caches a book row's child views, including the operationInfo block that BookAdapter hides for
 * books without a status.
 */
package cn.wq.mydoubanbooks.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class BookViewHolder {
	final BookAdapter adapter;
	ImageView cover;
	TextView title;
	TextView author;
	RatingBar rating;
	TextView description;
	TextView time, tags, comment;
	View operationInfo;

	BookViewHolder(BookAdapter adapter) {
		this.adapter = adapter;
	}
}
