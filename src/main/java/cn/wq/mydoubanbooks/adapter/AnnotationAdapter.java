/*
 * Backs a list of annotation rows with an in-memory list of AnnotationBean. setAnnotations
 * replaces the contents, addAnnotations appends, and removeAnnotation and replaceAnnotation edit
 * one position. Each of these ends with notifyDataSetChanged so the attached list redraws. getView
 * inflates annotation_item once per row view and reuses its cached child views through the view
 * tag.
 */
package cn.wq.mydoubanbooks.adapter;

import android.content.Context;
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

public class AnnotationAdapter extends BaseAdapter {

	private List<AnnotationBean> annotations;
	private Context context;

	public AnnotationAdapter(Context context) {
		annotations = new ArrayList<AnnotationBean>();
		this.context = context;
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
	 * A null list leaves the adapter empty instead of failing.
	 */
	public void setAnnotations(List<AnnotationBean> data) {
		annotations.clear();
		if (data != null)
			annotations.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Unlike setAnnotations, data must not be null, since addAll rejects it.
	 */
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
		// Ids are positions, so they shift whenever a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only for a newly inflated row; a recycled row takes its holder
		// from the tag.
		AnnotationViewHolder holder = new AnnotationViewHolder(this);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.annotation_item, null);
			holder.pageNo = (TextView) convertView.findViewById(R.id.page_no);
			holder.authorName = (TextView) convertView.findViewById(R.id.author_name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.author_avatar);
			convertView.setTag(holder);
		} else {
			holder = (AnnotationViewHolder) convertView.getTag();
		}

		AnnotationBean annotation = annotations.get(position);
		holder.pageNo.setText(context.getString(R.string.format_page_num,
				annotation.getPage_no()));
		// Rows are numbered from one, so position 0 shows as "1." before the author's name.
		holder.authorName.setText((position + 1) + "." + annotation.getAuthor_user().getName());
		holder.time.setText(annotation.getTime());
		holder.content.setText(annotation.getSummary());
		// Picasso shows empty_photo until the avatar loads.
		Picasso.with(context)
				.load(annotation.getAuthor_user().getAvatar())
				.placeholder(R.drawable.empty_photo).into(holder.avatar);

		return convertView;
	}

}
