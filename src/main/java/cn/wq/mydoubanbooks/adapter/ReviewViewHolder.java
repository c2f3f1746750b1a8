/*
 * Caches the child views of one review row so recycled rows are rebound without looking them up
 * again.
 */
package cn.wq.mydoubanbooks.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ReviewViewHolder {
	final ReviewAdapter adapter;
	
	ImageView avatar;
	TextView title;
	TextView authorName;
	RatingBar rating;
	TextView summary;
	TextView time;
	TextView vote;

	ReviewViewHolder(ReviewAdapter adapter) {
		this.adapter = adapter;
	}
}
