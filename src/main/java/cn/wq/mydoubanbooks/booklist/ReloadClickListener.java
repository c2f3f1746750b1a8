/*
 * Handles the button offered when the access token has expired. It asks the host activity to
 * reauthorize, casting it to SearchActivity in search mode and to MainActivity otherwise, so the
 * fragment must sit in the matching activity.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;

import cn.wq.mydoubanbooks.MainActivity;
import cn.wq.mydoubanbooks.SearchActivity;

/**
 * “重新获取”按钮的监听器
 */
class ReloadClickListener implements View.OnClickListener {

    /* package */final BookLoadTask task;

    /**
     * @param task
     *            BookLoadTask类的对象
     */
    /* package */ReloadClickListener(BookLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // 重新获取授权
        if (task.fragment.searching) {
            ((SearchActivity) task.fragment.getActivity()).reauthorize();
        } else {
            ((MainActivity) task.fragment.getActivity()).reauthorize();
        }
    }

}
