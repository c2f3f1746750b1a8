/*
 * Turns status codes from background API work into UI updates on BookIntroFragment. Code 0 is a
 * successful collection change: it rebinds the status views, sets modified and mirrors the change
 * into BookDao according to arg1. Code 2 starts a token refresh, code 5 goes to login, and codes
 * 1, 3 and 4 stop the pull-to-refresh spinner and show a message.
 */
package cn.wq.mydoubanbooks.booklist;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.db.BookDao;
import cn.wq.mydoubanbooks.net.ApiUtils;

class IntroHandler extends Handler {
	final BookIntroFragment fragment;

	IntroHandler(BookIntroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 2:
			fragment.refreshLayout.setRefreshing(true);
			Toast.makeText(fragment.getActivity(), R.string.token_expire,
					Toast.LENGTH_SHORT).show();
			// The fragment's own handler is passed in, so the refresh outcome arrives back here as
			// another message.
			ApiUtils.refreshTokenAsync(fragment.getActivity(), fragment.handler);
			break;
		case 4:
			fragment.refreshLayout.setRefreshComplete();
			String errorJson = (String) msg.obj;
			ApiUtils.showError(fragment.getActivity(), errorJson);
			break;
		case 1:
			fragment.refreshLayout.setRefreshComplete();
			Toast.makeText(fragment.getActivity(), R.string.no_network,
					Toast.LENGTH_LONG).show();
			break;
		case 5:
			ApiUtils.redirectToLogin(fragment.getActivity());
			break;
		case 3:
			fragment.refreshLayout.setRefreshComplete();
			Toast.makeText(fragment.getActivity(), R.string.regain_token_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			fragment.bindMyStatus();
			// Marks the screen as changed so refresh reports RESULT_OK and sends the list
			// broadcasts.
			fragment.modified = true;
			fragment.refreshLayout.setRefreshing(false);
			// 更新本地数据库
			Toast.makeText(fragment.getActivity(), R.string.modify_success,
					Toast.LENGTH_SHORT).show();
			BookDao dao = BookDao.getInstance(fragment.getActivity());
			// arg1 1 saves the book, 2 deletes it by id and 3 updates it; any other value leaves
			// the database untouched.
			switch (msg.arg1) {
			case 2:
				dao.deleteByBookId(fragment.book.id);
				break;
			case 1:
				dao.save(fragment.book);
				break;
			case 3:
				dao.update(fragment.book);
				break;
			}
			break;
		}
	}

}
