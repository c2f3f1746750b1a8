/*
 * Keeps a BookListFragment's paging offset, its item count and the activity's tab counts in line
 * with books that are collected, edited or moved between list types. It does this by reacting to
 * broadcasts. A change that touches this fragment's type updates start and pageCount, reports the
 * new count through onCountChanged and reloads from the database. The allRefresh action instead
 * resets the fragment, empties the database and starts a fresh BookLoadTask.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.db.BookDao;

/**
 * 监听收藏/修改/删除
 */
class BookChangeReceiver extends BroadcastReceiver {

    /* package */final BookListFragment fragment;

    /**
     * @param fragment 所在的 fragment
     */
    /* package */BookChangeReceiver(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A full refresh resets the offset to 0 and sets initialized, so the new task's
        // onPreExecute shows the progress indicator again.
        if ("cn.wq.mydoubanbooks.allRefresh".equals(intent.getAction())) {
            fragment.initialized = true;
            fragment.start = 0;
            fragment.getListView().smoothScrollToPosition(0);
            BookDao.getInstance(fragment.getActivity()).clearAll();
            // Cancelling with interruption stops an older load from delivering its page into the
            // list being rebuilt, because a cancelled AsyncTask skips onPostExecute.
            fragment.loadTask.cancel(true);
            fragment.loadTask = new BookLoadTask(fragment);
            fragment.loadTask.execute();
            return;
        }
        Bundle extras = intent.getExtras();
        // A negative "before" marks a newly collected book. Otherwise before and after are list
        // types, compared against this fragment's type.
        int before = extras.getInt("before");
        int after = extras.getInt("after");
        if (before < 0) { // 新收藏的书籍
            if (fragment.type == after) {
                fragment.pageCount++;
                fragment.activity.onCountChanged(fragment.type, fragment.pageCount);
                fragment.loadBooksFromDb();
            }
        } else if (before == fragment.type) { // 修改前属于当前分组
            if (before == after) { // 重新拉取当前书籍信息
                // The edited book is assumed to be the row at selectedPosition; its fresh copy is
                // read from the database by id and put in place.
                BookEntry origin = (BookEntry) fragment.adapter.getItem(fragment.selectedPosition);
                BookEntry updateTo = BookDao.getInstance(fragment.getActivity()).findById(origin.id);
                fragment.adapter.replaceBook(fragment.selectedPosition, updateTo);
            } else { // 从该状态删除/转移到其他分组
                // start is the offset of the next server page, so a book leaving this group shifts
                // later books down by one. With 20 loaded and start 20, one removal makes start
                // 19, so the next page does not skip a book.
                fragment.start--;
                fragment.pageCount--;
                fragment.activity.onCountChanged(fragment.type, fragment.pageCount);
                fragment.loadBooksFromDb();
            }
        } else if (after == fragment.type) {
            // 修改前非当前状态，修改后成为当前状态
            fragment.start++;
            fragment.pageCount++;
            fragment.activity.onCountChanged(fragment.type, fragment.pageCount);
            fragment.loadBooksFromDb();
        }
    }
}
