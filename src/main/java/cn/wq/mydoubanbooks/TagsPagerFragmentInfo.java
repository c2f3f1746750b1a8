package cn.wq.mydoubanbooks;

import android.os.Bundle;

/**
 * Holds the class and arguments for one tag pager page.
 */
class TagsPagerFragmentInfo
{

    final TagsPagerAdapter owner;
    Class fragmentClass;
    Bundle args;

    TagsPagerFragmentInfo(TagsPagerAdapter tagspageradapter, Class class1, Bundle bundle)
    {
        super();
        owner = tagspageradapter;
        fragmentClass = class1;
        args = bundle;
    }
}
