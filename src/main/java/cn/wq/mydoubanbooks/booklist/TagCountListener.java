/*
 * Callback receiving a tag count per list; the callers shown pass position 0 or 1.
 */
package cn.wq.mydoubanbooks.booklist;

/**
 * 用来计算常用标签和已加入标签
 */
public interface TagCountListener {
	void onCountsChanged(int position, int count);
}
