/*
 * Holds the fragment class and arguments that MainPagerAdapter instantiates for one tab.
 */
package cn.wq.mydoubanbooks;

import android.os.Bundle;

class TabInfo {
	final MainPagerAdapter owner;
	Class<?> fragmentClass;
	Bundle args;

	TabInfo(MainPagerAdapter owner, Class<?> _class,
			Bundle _args) {
		this.owner = owner;
		fragmentClass = _class;
		args = _args;
	}
}
