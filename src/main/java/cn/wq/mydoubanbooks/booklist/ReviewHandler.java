package cn.wq.mydoubanbooks.booklist;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.net.ApiUtils;

/**
 * Handles results of list item deletes and token refreshes for AnnotationFragment.
 */
class ReviewHandler extends Handler {
	final AnnotationFragment fragment;

	ReviewHandler(AnnotationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// item deleted
			fragment.pullToRefreshLayout.setRefreshing(false);
			fragment.adapter.removeAnnotation(fragment.selectedPosition);
			// Deleting shifts later items back one, so the next-request offset moves back too.
			fragment.start--;
			fragment.totalCount--;
			// Keeps the count from going negative on repeated deletes.
			if (fragment.totalCount < 0) {
				fragment.totalCount = 0;
			}
			fragment.updateTotalText();
			Toast.makeText(fragment.getActivity(), R.string.delete_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			fragment.pullToRefreshLayout.setRefreshComplete();
			Toast.makeText(fragment.getActivity(), R.string.no_network,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// token expired: refresh it, the result comes back to the handler
			fragment.pullToRefreshLayout.setRefreshing(true);
			Toast.makeText(fragment.getActivity(), R.string.token_expire,
					Toast.LENGTH_SHORT).show();
			// The refresh reports back through the same handler, ending in what 1, 3 or 5 handle.
			ApiUtils.refreshTokenAsync(fragment.getActivity(), fragment.handler);
			break;
		case 3:
			fragment.pullToRefreshLayout.setRefreshComplete();
			Toast.makeText(fragment.getActivity(), R.string.regain_token_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			fragment.pullToRefreshLayout.setRefreshComplete();
			ApiUtils.showError(fragment.getActivity(), (String) msg.obj);
			break;
		case 5:
			ApiUtils.redirectToLogin(fragment.getActivity());
			break;
		default:
			break;
		}
	}
}
