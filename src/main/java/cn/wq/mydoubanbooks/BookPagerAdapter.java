/*
 * Supplies the three pages of the book screen: an intro page, an annotations page and a reviews
 * page. The constructor records each page's fragment class and argument bundle in a list, and
 * getItem later instantiates the fragment for a position from that record. Page order in the list
 * must therefore match the order of the book_pager_title strings. The intro page receives the
 * whole parcelled book plus two flags, and the other two receive only the book's title and id.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.wq.mydoubanbooks.booklist.AnnotationFragment;
import cn.wq.mydoubanbooks.booklist.BookIntroFragment;
import cn.wq.mydoubanbooks.booklist.ReviewsFragment;

import java.util.ArrayList;
import java.util.List;

class BookPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{

    private final Context context;
    /**
     * The index in this list is the page position that getItem uses.
     */
    private final List fragments = new ArrayList();
    final BookActivity activity;
    private String titles[];

    /**
     * Reads book, isSearch and fromTag from the activity, so those must be set before the adapter
     * is built; host provides the fragment manager, context and resources.
     */
    public BookPagerAdapter(BookActivity bookactivity, FragmentActivity host)
    {
        super(host.getSupportFragmentManager());
        activity = bookactivity;
        context = host;
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", bookactivity.book);
        bundle.putBoolean("isSearch", bookactivity.isSearch);
        bundle.putBoolean("fromTag", bookactivity.fromTag);
        fragments.add(new PagerFragmentInfo(this, BookIntroFragment.class, bundle));
        Bundle annotationArgs = new Bundle();
        annotationArgs.putString("title", bookactivity.book.title);
        annotationArgs.putString("id", bookactivity.book.id);
        fragments.add(new PagerFragmentInfo(this, AnnotationFragment.class, annotationArgs));
        Bundle reviewArgs = new Bundle();
        reviewArgs.putString("title", bookactivity.book.title);
        reviewArgs.putString("id", bookactivity.book.id);
        fragments.add(new PagerFragmentInfo(this, ReviewsFragment.class, reviewArgs));
        titles = host.getResources().getStringArray(R.array.book_pager_title);
    }

    public Fragment getItem(int position)
    {
        PagerFragmentInfo pagerfragmentinfo = (PagerFragmentInfo)fragments.get(position);
        // Fragment.instantiate creates the fragment from its class name and attaches the stored
        // bundle as its arguments.
        return Fragment.instantiate(context, pagerfragmentinfo.fragmentClass.getName(), pagerfragmentinfo.args);
    }

    public int getCount()
    {
        // The fixed 3 matches the three entries added in the constructor; getPageTitle indexes
        // titles directly, so the array resource needs a string for each of the three positions.
        return 3;
    }

    public CharSequence getPageTitle(int position)
    {
        // The superclass result is discarded, and the title comes from the resource array.
        super.getPageTitle(position);
        return titles[position];
    }
}
