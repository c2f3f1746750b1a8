package cn.wq.mydoubanbooks.net;

import cn.wq.mydoubanbooks.booklist.ListBaseFragment;

/**
 * Marks list fragments that must load their data through ensureList, which runs on each resume,
 * once the adapter exists.
 */
public abstract class ApiTask extends ListBaseFragment {

	public abstract void ensureList();

	@Override
	public void onResume() {
		super.onResume();
		ensureList();
	}
}
