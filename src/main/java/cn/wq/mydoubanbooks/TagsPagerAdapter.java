package cn.wq.mydoubanbooks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.wq.mydoubanbooks.booklist.TagListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for choosing tags, with one list of common tags and one list of selected tags.
 */
public class TagsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{

    private final Context context;
    private final List fragments = new ArrayList();
    private int selectedCounts[];
    final ChooseTagsActivity activity;
    private String titles[];

    public TagsPagerAdapter(ChooseTagsActivity choosetagsactivity, FragmentActivity host)
    {
        super(host.getSupportFragmentManager());
        activity = choosetagsactivity;
        context = host;
        Bundle bundle = new Bundle();
        // Both pages use the same fragment class, told apart by the type argument.
        bundle.putInt("type", 0);
        bundle.putParcelableArrayList("commonTags", choosetagsactivity.commonTags);
        // The type 0 page sets up the selection both pages share, so it takes the current tags.
        bundle.putString("selectedTags", choosetagsactivity.selectedTags);
        fragments.add(new TagsPagerFragmentInfo(this, TagListFragment.class, bundle));
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        fragments.add(new TagsPagerFragmentInfo(this, TagListFragment.class, bundle1));
        titles = host.getResources().getStringArray(R.array.tags_pager_title);
        // -1 means no count is shown in the title
        selectedCounts = new int[3];
        for(int i = 0; i < 3; i++)
            selectedCounts[i] = -1;

    }

    public Fragment getItem(int i)
    {
        TagsPagerFragmentInfo tagspagerfragmentinfo = (TagsPagerFragmentInfo)fragments.get(i);
        return Fragment.instantiate(context, tagspagerfragmentinfo.fragmentClass.getName(), tagspagerfragmentinfo.args);
    }

    public int getCount()
    {
        // Must match the two pages added in the constructor.
        return 2;
    }

    public CharSequence getPageTitle(int i)
    {
        super.getPageTitle(i);
        if(selectedCounts[i] < 0)
            return titles[i];
        else
            return (new StringBuilder(String.valueOf(titles[i]))).append(" ").append(selectedCounts[i]).toString();
    }

    /**
     * Updates the tab title only when the count actually changes.
     */
    public void setSelectedCount(int i, int j)
    {
        if(selectedCounts[i] != j)
        {
            selectedCounts[i] = j;
            activity.tabStrip.refreshTab(i);
        }
    }
}
