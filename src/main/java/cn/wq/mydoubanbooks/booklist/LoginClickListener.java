/*
 * Set as the empty-view button handler when loading finds no logged-in user. It opens
 * LoginActivity from the fragment's host activity with request code 1, which comes back to that
 * activity's onActivityResult.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.Intent;
import android.view.View;

import cn.wq.mydoubanbooks.LoginActivity;

/**
 * “点击登录”按钮的点击监听器
 */
class LoginClickListener implements View.OnClickListener {

    /* package */final BookLoadTask task;

    /**
     * @param task
     *            BookLoadTask类的对象
     */
    /* package */LoginClickListener(BookLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // 跳转到登录页面
        Intent intent = new Intent(task.fragment.getActivity(), LoginActivity.class);
        task.fragment.getActivity().startActivityForResult(intent, 1);
    }

}
