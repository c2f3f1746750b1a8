/*
 * Pairs a fragment class with its argument bundle so that TagsPagerAdapter can instantiate that
 * page later in getItem.
 */
package cn.wq.mydoubanbooks;

import android.os.Bundle;

class TagsPagerFragmentInfo
{

    final TagsPagerAdapter owner;
    Class fragmentClass;
    Bundle args;

    TagsPagerFragmentInfo(TagsPagerAdapter adapter, Class clazz, Bundle bundle)
    {
        super();
        owner = adapter;
        fragmentClass = clazz;
        args = bundle;
    }
}
