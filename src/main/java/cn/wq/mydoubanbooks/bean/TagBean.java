package cn.wq.mydoubanbooks.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag with the number of times it was given.
 */
public class TagBean implements Parcelable {

	public static final Parcelable.Creator<TagBean> CREATOR = new Parcelable.Creator<TagBean>() {
		@Override
		public TagBean createFromParcel(Parcel parcel) {
			TagBean tag = new TagBean();
			tag.title = parcel.readString();
			tag.count = parcel.readInt();
			return tag;
		}

		@Override
		public TagBean[] newArray(int size) {
			return new TagBean[size];
		}
	};

	private String title;
	private int count;

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(title);
		parcel.writeInt(count);
	}

}
