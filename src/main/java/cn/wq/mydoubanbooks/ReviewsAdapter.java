/*
 * Backs the reviews list with its own ArrayList of ReviewItem. MyReviewsTask replaces or extends
 * it through setItems and addItems, and edits go through removeItem and updateItem. Each change
 * calls notifyDataSetChanged so the list redraws. getView inflates a row only when none is
 * recycled and otherwise reuses the views in its ReviewViewHolder tag.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ReviewsAdapter extends BaseAdapter {

    final MyReviewsActivity activity;

    private Context context;
    /**
     * The adapter owns this list; setItems and addItems add elements into it rather than keeping
     * the caller's list.
     */
    private List<ReviewItem> reviews = new ArrayList<ReviewItem>();

    public ReviewsAdapter(MyReviewsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * position must be a valid index into the current list, or the list throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        reviews.remove(position);
        notifyDataSetChanged();
    }

    public void updateItem(int position, String title, String summary) {
        ReviewItem review = reviews.get(position);
        review.title = title;
        review.summary = summary;
        reviews.set(position, review);
        notifyDataSetChanged();
    }

    public void setItems(List<ReviewItem> items) {
        reviews.clear();
        // A null list just empties the adapter, which is how showReviews clears the list after a
        // failure.
        if (items != null) {
            reviews.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<ReviewItem> items) {
        reviews.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A holder is built on every call, but the tagged one replaces it when a row is recycled.
        ReviewViewHolder holder = new ReviewViewHolder(this);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_review_item, null);
            holder.bookTitle = (TextView) view.findViewById(R.id.book_title);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.picture = (ImageView) view.findViewById(R.id.pic);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
            view.setTag(holder);
        } else {
            holder = (ReviewViewHolder) view.getTag();
        }
        ReviewItem item = reviews.get(position);
        // Rows are numbered from 1, e.g. position 0 shows "1." before the book title.
        holder.bookTitle.setText((position + 1) + "." + item.subjectTitle);
        holder.title.setText(item.title);
        holder.time.setText(item.published);
        holder.summary.setText(item.summary);
        holder.ratingBar.setRating(item.rating);
        // Picasso shows the placeholder until the cover at imageUrl loads into the row's image
        // view.
        com.squareup.picasso.Picasso.with(context).load(item.imageUrl)
                .placeholder(R.drawable.empty_photo).into(holder.picture);
        return view;
    }

}
