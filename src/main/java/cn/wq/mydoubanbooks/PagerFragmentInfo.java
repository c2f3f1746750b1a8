package cn.wq.mydoubanbooks;

import android.os.Bundle;

/**
 * Holds the class and arguments needed to build one book pager page.
 */
class PagerFragmentInfo
{

    final BookPagerAdapter owner;
    Class fragmentClass;
    Bundle args;

    PagerFragmentInfo(BookPagerAdapter bookpageradapter, Class class1, Bundle bundle)
    {
        super();
        owner = bookpageradapter;
        fragmentClass = class1;
        args = bundle;
    }
}
