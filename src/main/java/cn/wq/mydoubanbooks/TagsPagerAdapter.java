/*
 * Supplies the two tag-list pages of the choose-tags screen; both are TagListFragment and are told
 * apart by a "type" argument of 0 or 1. Page titles come from the tags_pager_title array and can
 * carry a count. setSelectedCount stores a number for a position and asks the activity's tabStrip
 * to redraw that tab, and getPageTitle appends the number once it is zero or more.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.wq.mydoubanbooks.booklist.TagListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for choosing tags, with one list of common tags and one list of the user's tags.
 */
public class TagsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{

    private final Context context;
    private final List fragments = new ArrayList();
    private int selectedCounts[];
    final ChooseTagsActivity activity;
    private String titles[];

    public TagsPagerAdapter(ChooseTagsActivity activity, FragmentActivity host)
    {
        super(host.getSupportFragmentManager());
        this.activity = activity;
        context = host;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // Only the type 0 page receives the common tags; the type 1 bundle carries nothing but its
        // type.
        bundle.putParcelableArrayList("commonTags", activity.commonTags);
        // The type 0 page sets up the selection both pages share, so it takes the current tags.
        bundle.putString("selectedTags", activity.selectedTags);
        fragments.add(new TagsPagerFragmentInfo(this, TagListFragment.class, bundle));
        Bundle userTagsBundle = new Bundle();
        userTagsBundle.putInt("type", 1);
        fragments.add(new TagsPagerFragmentInfo(this, TagListFragment.class, userTagsBundle));
        titles = host.getResources().getStringArray(R.array.tags_pager_title);
        // -1 means no count is shown in the title
        selectedCounts = new int[3];
        for(int i = 0; i < 3; i++)
            selectedCounts[i] = -1;

    }

    public Fragment getItem(int position)
    {
        TagsPagerFragmentInfo info = (TagsPagerFragmentInfo)fragments.get(position);
        // The fragment is created from the stored class name, with the stored bundle as its
        // arguments.
        return Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
    }

    public int getCount()
    {
        return 2;
    }

    public CharSequence getPageTitle(int position)
    {
        super.getPageTitle(position);
        if(selectedCounts[position] < 0)
            return titles[position];
        else
            return titles[position] + " " + selectedCounts[position];
    }

    public void setSelectedCount(int position, int count)
    {
        // Redrawing only on a change means setting the same count again does not refresh the tab.
        if(selectedCounts[position] != count)
        {
            selectedCounts[position] = count;
            activity.tabStrip.refreshTab(position);
        }
    }
}
