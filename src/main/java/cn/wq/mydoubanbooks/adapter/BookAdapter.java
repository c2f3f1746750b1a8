/*
 * Renders a list of BookEntry items as rows showing cover, numbered title, personal rating, author
 * and description. Books with a status also show a date, status label, tags and comment. The list
 * is replaced, appended to or edited by position, each time followed by notifyDataSetChanged.
 * Status labels come from the same title array the main tabs use, picked through a fixed map from
 * status string to index. Because rows are recycled, every optional view is set to visible or gone
 * on each bind.
 */
package cn.wq.mydoubanbooks.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookAdapter extends BaseAdapter {

	private List<BookEntry> books;
	private Context context;
	private ColorStateList titleColors;
	private ColorStateList commentColors;
	private String[] statusLabels;
	private Map<String, Integer> statusIndex;

	public BookAdapter(Context context) {
		this.context = context;
		books = new ArrayList<BookEntry>();
		commentColors = context.getResources().getColorStateList(
				R.color.comment_text_selector);
		titleColors = context.getResources().getColorStateList(
				R.color.title_text_selector);
		statusLabels = context.getResources().getStringArray(R.array.title);
		// Maps each status string to its index in statusLabels: wish 0, reading 1, read 2.
		statusIndex = new HashMap<String, Integer>(statusLabels.length);
		statusIndex.put("wish", 0);
		statusIndex.put("reading", 1);
		statusIndex.put("read", 2);
	}

	public void removeBook(int position) {
		books.remove(position);
		notifyDataSetChanged();
	}

	public void replaceBook(int position, BookEntry book) {
		books.set(position, book);
		notifyDataSetChanged();
	}

	/**
	 * A null list empties the adapter; addBooks, by contrast, needs a non-null list.
	 */
	public void setBooks(List<BookEntry> data) {
		books.clear();
		if (data != null)
			books.addAll(data);
		notifyDataSetChanged();
	}

	public void addBooks(List<BookEntry> data) {
		books.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.booklist_item, null);
			holder = new BookViewHolder(this);
			holder.cover = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tags = (TextView) convertView.findViewById(R.id.tags);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.operationInfo = convertView.findViewById(R.id.operation_info);
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}
		BookEntry book = books.get(position);
		Picasso.with(context).load(book.image).placeholder((Drawable) null).into(holder.cover);
		// Joins the one-based number, title and optional subtitle; for example, position 2 with
		// title "A" and subtitle "B" gives "3.A:B".
		String title = TextUtils.isEmpty(book.subtitle) ? (position + 1) + "." + book.title : (position + 1) + "." + book.title + ":" + book.subtitle;
		holder.title.setText(title);
		// A rating of 0 hides the bar rather than showing zero stars.
		if (book.myRating != 0) {
			holder.rating.setVisibility(View.VISIBLE);
			holder.rating.setRating(book.myRating);
		} else {
			holder.rating.setVisibility(View.GONE);
		}
		holder.author.setText(book.author);
		holder.description.setText(book.description);
		// Without a status, the whole time, tags and comment block is hidden, and the visibility
		// of its inner views is left as last set.
		if (TextUtils.isEmpty(book.status)) {
			holder.operationInfo.setVisibility(View.GONE);
		} else {
			holder.operationInfo.setVisibility(View.VISIBLE);
			// Keeps the first ten characters of updated, which therefore needs at least ten, then
			// appends the label for the status. A status other than wish, reading or read has no
			// index in statusIndex.
			holder.time.setText(book.updated.subSequence(0, 10) + " " + statusLabels[statusIndex.get(book.status)]);
			if (TextUtils.isEmpty(book.tags)) {
				holder.tags.setVisibility(View.GONE);
			} else {
				holder.tags.setVisibility(View.VISIBLE);
				holder.tags.setText(context.getString(R.string.format_book_tags, book.tags));
			}
			if (TextUtils.isEmpty(book.comment)) {
				holder.comment.setVisibility(View.GONE);
			} else {
				holder.comment.setVisibility(View.VISIBLE);
				holder.comment.setText(book.comment);
			}
		}
		// private entries use the comment colors for the title
		if (book.privacy == 1)
			holder.title.setTextColor(commentColors);
		else
			holder.title.setTextColor(titleColors);
		return convertView;
	}
}
