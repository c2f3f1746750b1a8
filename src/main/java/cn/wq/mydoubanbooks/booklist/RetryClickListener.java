/*
 * Handles the retry button after a network or parse failure. Searches rerun through the fragment's
 * search(null). Otherwise it broadcasts allRefresh, which BookChangeReceiver answers by clearing
 * the database and reloading from offset 0.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.Intent;
import android.view.View;

/**
 * “重试”按钮的点击监听器
 */
class RetryClickListener implements View.OnClickListener {

    /* package */final BookLoadTask task;

    /**
     * @param task
     *            BookLoadTask类的对象
     */
    /* package */RetryClickListener(BookLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.fragment.searching) {
            task.fragment.search(null);
        } else {
            task.fragment.getActivity().sendBroadcast(
                    new Intent("cn.wq.mydoubanbooks.allRefresh"));
        }
    }

}
