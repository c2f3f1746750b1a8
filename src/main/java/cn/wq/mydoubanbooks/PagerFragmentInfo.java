/*
 * Pairs a fragment class with its argument bundle so that BookPagerAdapter can instantiate that
 * page later in getItem.
 */
package cn.wq.mydoubanbooks;

import android.os.Bundle;

class PagerFragmentInfo
{

    final BookPagerAdapter owner;
    Class fragmentClass;
    Bundle args;

    PagerFragmentInfo(BookPagerAdapter adapter, Class clazz, Bundle bundle)
    {
        super();
        owner = adapter;
        fragmentClass = clazz;
        args = bundle;
    }
}
