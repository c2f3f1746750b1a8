/*
 * Callback pair fired by the toggle click, given the handle and the content view.
 */
package cn.wq.mydoubanbooks.views;

import android.view.View;

/**
 * 展开收起监听器
 */
public interface ExpandListener {
	public void onExpand(View handle, View content);

	public void onCollapse(View handle, View content);
}
