/*
 * Lists tags for choosing, in one of two modes read from the arguments. Type 0 shows the common
 * tags passed in and fills the static selectedTags from a space-separated string. Type 1 loads the
 * user's tags page by page with TagLoadTask, using a load-more footer and pull-to-refresh. The
 * refreshing, loadingMore and offset fields are shared with TagLoadTask, which reads and resets
 * them. Counts reach the host activity through tagCountCallback.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import cn.wq.mydoubanbooks.ChooseTagsActivity;
import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.adapter.TagAdapter;
import cn.wq.mydoubanbooks.bean.TagBean;
import cn.wq.mydoubanbooks.net.ApiTask;
import cn.wq.mydoubanbooks.net.CaseInsensitiveList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class TagListFragment extends ApiTask implements AbsListView.OnScrollListener,
		OnRefreshListener {

	private ArrayList<TagBean> commonTags;

	// 0: tags passed in the arguments, 1: the user's tags loaded page by page
	private int type;
	/**
	 * Static, so every instance shares it; only type 0 fills it, each instance hands it to its
	 * adapter in onActivityCreated, and onDestroy clears and nulls it.
	 */
	public static CaseInsensitiveList selectedTags;

	PullToRefreshLayout pullToRefreshLayout;
	RelativeLayout loadMoreView;
	boolean refreshing;
	boolean loadingMore;
	String userId;
	int offset;

	TagAdapter tagAdapter;
	TagCountListener tagCountCallback;

	private TagLoadTask loadTask;

	private List<String> extractTitles(List<TagBean> tags) {
		List<String> list = new ArrayList<String>();
		for (TagBean tag : tags) {
			list.add(tag.getTitle());
		}
		return list;
	}

	@Override
	public void ensureList() {
		tagAdapter.notifyDataSetChanged();
		// The first load starts only once, for type 1; later loads replace loadTask from a refresh
		// or a scroll.
		if (type == 1 && loadTask == null) {
			loadTask = new TagLoadTask(this);
			loadTask.execute(new Void[0]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadMoreView = (RelativeLayout) inflater.inflate(
				R.layout.load_more, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ChooseTagsActivity, or this cast throws.
		tagCountCallback = (ChooseTagsActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(getResources().getColor(R.color.bg_default_gray));

		// The footer, scroll listener and pull-to-refresh are set up only for type 1, so type 0
		// lists never page.
		if (type == 1) {
			getListView().addFooterView(loadMoreView);
			getListView().setOnScrollListener(this);

			pullToRefreshLayout = new PullToRefreshLayout(getActivity());
			ActionBarPullToRefresh.from(getActivity())
					.insertLayoutInto((ViewGroup) view)
					.theseChildrenArePullable(new int[]{R.id.list, R.id.empty})
					.listener(this)
					.setup(pullToRefreshLayout);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		type = args.getInt("type");

		if (type == 0) {
			String tagStr = args.getString("selectedTags");
			if (selectedTags == null) {
				selectedTags = new CaseInsensitiveList();
			} else {
				selectedTags.clear();
			}
			if (tagStr != null) {
				selectedTags.addAll(Arrays.asList(tagStr.split(" ")));
			}
		}

		commonTags = args
				.getParcelableArrayList("commonTags");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tagAdapter = new TagAdapter(getActivity());
		tagAdapter.setSelectedTags(selectedTags);
		setListAdapter(tagAdapter);

		if (type == 0) {
			if (commonTags != null) {
				tagAdapter.setTags(extractTitles(commonTags));
				tagCountCallback.onCountsChanged(0, tagAdapter.getCount());
			} else {
				tagCountCallback.onCountsChanged(0, 0);
			}
		} else {
			// Type 1 hides the list until TagLoadTask shows the first page, and reads the user id
			// that the load URL needs.
			setListShownAnimated(false);
			userId = PreferenceManager.getDefaultSharedPreferences(
					getActivity()).getString("userId", null);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		refreshing = true;
		offset = 0;

		// Expects loadTask to exist, as ensureList creates it; cancelling the old task keeps its
		// result out of the list, so only the fresh first page arrives.
		loadTask.cancel(true);
		loadTask = new TagLoadTask(this);
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// isShown turns true once the footer is on screen; loadingMore then blocks further starts
		// from the many scroll callbacks until showTags clears it.
		if (loadMoreView.isShown() && (!loadingMore)) {
			loadingMore = true;
			loadTask.cancel(true);
			loadTask = new TagLoadTask(this);
			loadTask.execute(new Void[0]);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the static list lets the next type 0 instance build a fresh one in onCreate.
		if (selectedTags != null) {
			selectedTags.clear();
			selectedTags = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

}
