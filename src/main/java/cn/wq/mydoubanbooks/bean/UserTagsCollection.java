/*
 * Holds one page of tags: count, start and total are plain ints, while the tags are copied into a
 * list the bean owns.
 */
package cn.wq.mydoubanbooks.bean;

import java.util.ArrayList;
import java.util.List;

public class UserTagsCollection {

	private int count;
	private int start;
	private List<TagBean> tags;
	private int total;

	public int getCount() {
		return count;
	}

	public int getStart() {
		return start;
	}

	public List<TagBean> getTags() {
		return tags;
	}

	public int getTotal() {
		return total;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * Reuses one list across calls, clearing it first; a null argument throws in addAll.
	 */
	public void setTags(List<TagBean> tags) {
		if (this.tags == null) {
			this.tags = new ArrayList<TagBean>();
		}
		this.tags.clear();
		this.tags.addAll(tags);
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
