package cn.wq.mydoubanbooks.net;

import cn.wq.mydoubanbooks.booklist.ListBaseFragment;

/**
 * Marks list fragments that must load their data through ensureList.
 */
public abstract class ApiTask extends ListBaseFragment {

	public abstract void ensureList();
}
