/*
 * Shows one page of reviews at a time. setReviews replaces both the list and the numbering offset,
 * and updateReview edits one review's title and summary in place. Each row shows avatar, numbered
 * title, author, rating, summary, publish time and vote count.
 */
package cn.wq.mydoubanbooks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.ReviewBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {

	private List<ReviewBean> reviews;
	private Context context;
	/**
	 * Added to each position to number the rows. No one is added on top, so an offset of 1 numbers
	 * the first row "1." and an offset of 21 numbers it "21.".
	 */
	private int offset;

	public ReviewAdapter(Context context) {
		this.context = context;
		reviews = new ArrayList<ReviewBean>();
	}
	
	/**
	 * Changes the stored ReviewBean object itself, so the object returned by getItem shows the new
	 * text too.
	 */
	public void updateReview(int position, String title, String summary) {
		ReviewBean review = reviews.get(position);
		review.title = title;
		review.summary = summary;
		notifyDataSetChanged();
	}

	public void setReviews(int offset, List<ReviewBean> data) {
		this.offset = offset;
		reviews.clear();
		// A null list leaves the page empty, with the new offset still stored.
		if (data != null)
			reviews.addAll(data);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReviewViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.reviews_item, null);
			holder = new ReviewViewHolder(this);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.author_avatar);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.author_name);
			holder.rating = (RatingBar) convertView
					.findViewById(R.id.rating);
			holder.summary = (TextView) convertView.findViewById(R.id.summary);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.vote = (TextView) convertView.findViewById(R.id.vote);
			convertView.setTag(holder);
		} else {
			holder = (ReviewViewHolder) convertView.getTag();
		}

		ReviewBean review = reviews.get(position);
		Picasso.with(context).load(review.author_icon)
				.placeholder(R.drawable.empty_photo).into(holder.avatar);
		holder.title.setText((offset + position) + "." + review.title);
		holder.authorName.setText(review.author_name);
		holder.rating.setRating(review.rating);
		holder.summary.setText(review.summary);
		holder.time.setText(review.published);
		// Zero votes makes the label invisible rather than gone, so the row keeps its layout
		// space.
		if (review.votes == 0) {
			holder.vote.setVisibility(View.INVISIBLE);
		} else {
			holder.vote.setVisibility(View.VISIBLE);
			holder.vote.setText(context.getString(R.string.format_votes,
					review.votes));
		}

		return convertView;
	}

}
