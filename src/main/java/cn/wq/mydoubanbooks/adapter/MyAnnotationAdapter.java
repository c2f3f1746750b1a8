/*
 * Shows annotations as rows that identify the book by cover and numbered title, along with a page
 * or chapter label, a privacy icon, time and summary. The list is replaced, appended to or edited
 * by position, each change followed by notifyDataSetChanged. getView caches child views in a
 * holder stored as the view tag.
 */
package cn.wq.mydoubanbooks.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.AnnotationBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyAnnotationAdapter extends BaseAdapter {

	private List<AnnotationBean> annotations;
	private Context context;
	private ColorStateList textColor, highlightColor;

	public MyAnnotationAdapter(Context context) {
		this.annotations = new ArrayList<AnnotationBean>();
		this.context = context;
		// Both fields hold the same comment_text_selector list, so the title color is the same
		// whether or not the annotation is private.
		textColor = context.getResources().getColorStateList(
				R.color.comment_text_selector);
		highlightColor = textColor;
	}
	
	public void removeAnnotation(int position) {
		annotations.remove(position);
		notifyDataSetChanged();
	}
	
	public void replaceAnnotation(int position, AnnotationBean annotation) {
		annotations.set(position, annotation);
		notifyDataSetChanged();
	}

	/**
	 * A null list leaves the adapter empty.
	 */
	public void setAnnotations(List<AnnotationBean> data) {
		annotations.clear();
		if (data != null)
			annotations.addAll(data);
		notifyDataSetChanged();
	}

	public void addAnnotations(List<AnnotationBean> data) {
		annotations.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return annotations.size();
	}

	@Override
	public Object getItem(int position) {
		return annotations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is kept only for a newly inflated row; recycled rows reuse the holder from
		// their tag.
		MyAnnotationViewHolder holder = new MyAnnotationViewHolder(this);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_annotation_item, null);
			holder.chapter = (TextView) convertView.findViewById(R.id.chapter);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.pic);
			holder.privacy = (ImageView) convertView.findViewById(R.id.privacy);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (MyAnnotationViewHolder) convertView.getTag();
		}

		AnnotationBean annotation = annotations.get(position);
		int pageNo = annotation.getPage_no();
		// A page number of 0 falls back to the chapter text; otherwise a page such as 12 is
		// formatted through format_page_num_chinese.
		if (pageNo == 0) {
			holder.chapter.setText(annotation.getChapter());
		} else {
			holder.chapter.setText(context.getString(R.string.format_page_num_chinese, pageNo));
		}
		// Privacy 1 marks the annotation private and shows the icon; any other value hides it.
		boolean isPrivate = annotation.getPrivacy() == 1;
		holder.privacy.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
		holder.time.setText(annotation.getTime());
		holder.content.setText(annotation.getSummary());
		Picasso.with(context).
			load(annotation.getBook().getImage())
			.placeholder(R.drawable.empty_photo)
			.into(holder.pic);
		// Rows are numbered from one, so position 0 shows "1." before the book title.
		holder.title.setText((position + 1) + "." + annotation.getBook().getTitle());

		holder.title.setTextColor(isPrivate ? textColor : highlightColor);

		return convertView;
	}

}
