/*
 * Caches the child views of one review row, so ReviewsAdapter can bind a recycled row without
 * finding them again.
 */
package cn.wq.mydoubanbooks;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ReviewViewHolder {

    final ReviewsAdapter adapter;

    TextView bookTitle;
    TextView title;
    TextView time;
    ImageView picture;
    TextView summary;
    RatingBar ratingBar;

    ReviewViewHolder(ReviewsAdapter adapter) {
        this.adapter = adapter;
    }
}
