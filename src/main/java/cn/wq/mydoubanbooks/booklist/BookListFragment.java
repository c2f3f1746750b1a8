/*
 * Lists the user's books of one status (wish, reading or read, picked by the "type" argument) or
 * the results of a search query, loading further pages through BookLoadTask as the load-more
 * footer comes into view. start is the shared paging offset; a new search, a refresh and a first
 * load each set it back to 0. Non-search lists listen for refresh broadcasts and offer pull to
 * refresh, which sends the broadcast for all lists. Books opened from search results come back
 * through onActivityResult and replace the selected row.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.wq.mydoubanbooks.BookActivity;
import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.MainActivity;
import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.adapter.BookAdapter;
import cn.wq.mydoubanbooks.db.BookDao;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class BookListFragment extends ListBaseFragment implements AbsListView.OnScrollListener, OnRefreshListener {

	int pageCount;
	/** The ordinal of the book on the top of the screen, i.e. the number of
	 * books loaded in total */
	int start;
	
	/** Target list type; <b>wish</b> list, reading list or <b>read</b> list */
	int type;
	
	String query;
	
	/**
	 * Indexed by type 0 to 2; a non-search list also uses its entry as its query.
	 */
	private static final String[] STATUSES = {"wish", "reading", "read"};
	
	BookAdapter adapter;
	BookLoadTask loadTask;
	
	// Footer views
	RelativeLayout loadMoreView;
	
	/** Whether this list shows search results */
	boolean searching;
	
	boolean loadingMore;
	boolean refreshing;
	boolean initialized;
	
	PullToRefreshLayout pullToRefreshLayout;
	
	int selectedPosition;
	
	/**
	 * Set only when the host is a MainActivity; with any other host it stays null.
	 */
	TabCountListener activity;
	
	private BroadcastReceiver refreshReceiver = new BookChangeReceiver(this);
	
	
	/**
	 * Each list hears the all-lists action plus the one for its own type, e.g. type 1 adds
	 * readingRefresh; a type outside 0 to 2 hears only the shared action. onDestroyView
	 * unregisters under the same !searching check that onActivityCreated uses to register.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.wq.mydoubanbooks.allRefresh");
		switch (type) {
			case 0:
				filter.addAction("cn.wq.mydoubanbooks.wishRefresh");
				break;
			case 1:
				filter.addAction("cn.wq.mydoubanbooks.readingRefresh");
				break;
			case 2:
				filter.addAction("cn.wq.mydoubanbooks.readRefresh");
				break;
			default:
				break;
		}
		
		getActivity().registerReceiver(refreshReceiver, filter);
	}
	
	
	/**
	 * Reads the stored entries for this list's status; type must be 0 to 2 for the array index to
	 * be valid.
	 */
	final void loadBooksFromDb() {
		List<BookEntry> books = BookDao.getInstance(getActivity()).getEntriesByStatus(STATUSES[type]);
		
		adapter.setBooks(books);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		// Inflated before the base view so that onViewCreated can add it as the footer.
		loadMoreView = (RelativeLayout) inflater.inflate(R.layout.load_more, null);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			// Request code 3 is used only for search results (see onListItemClick); results for
			// code 2 are not handled here.
			if (requestCode == 3) {
				BookEntry result = (BookEntry) data.getParcelableExtra("book");
				adapter.replaceBook(selectedPosition, result);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof MainActivity) {
			this.activity = (MainActivity) activity;
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Setup footer
		getListView().addFooterView(loadMoreView);
		getListView().setOnScrollListener(this);
		
		// Search result lists get no pull to refresh.
		if (!searching) {
			pullToRefreshLayout = new PullToRefreshLayout(getActivity());
			ActionBarPullToRefresh.from(getActivity())
					.insertLayoutInto((ViewGroup) view)
					// Make both ListView and empty View pullable
					.theseChildrenArePullable(R.id.list, R.id.empty)
					.listener(this)
					.useViewDelegate(LinearLayout.class, new RefreshEnabledChecker(this))
					.setup(pullToRefreshLayout);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The load-more footer sits one past the last book.
		if (position >= adapter.getCount())
			return;
		
		BookEntry entry = (BookEntry) adapter.getItem(position);
		selectedPosition = position;
		
		Intent intent = new Intent(getActivity(), BookActivity.class);
		intent.putExtra("book", entry);
		if (searching) {
			intent.putExtra("isSearch", true);
			startActivityForResult(intent, 3);
		} else {
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * A null queryString reruns the previous query. Clearing the adapter and start, then replacing
	 * loadTask, loads a fresh first page, and searching stays true from here on.
	 */
	public void search(String queryString) {
		getListView().setSelectionAfterHeaderView();
		
		if (queryString != null)
			query = queryString;
		
		start = 0;
		searching = true;
		adapter.setBooks(null);
		
		setListShownAnimated(false);
		loadTask.cancel(true);
		loadTask = new BookLoadTask(this);
		loadTask.execute();
	}
	
	// ====================== Lifecycles ==========================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing "type" gives -1. A "query" argument is applied last, so it wins: type 0
		// together with query "x" searches for "x".
		type = getArguments().getInt("type", -1);
		
		String q = getArguments().getString("query");
		
		if (type != -1) {
			query = STATUSES[type];
			searching = false;
		}
		
		if (q != null) {
			query = q;
			searching = true;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new BookAdapter(getActivity());
		setListAdapter(adapter);
		setListShownAnimated(false);
		
		// loadTask is null on first creation and again after onDestroyView, so each new view
		// starts loading from offset 0.
		if (loadTask == null) {
			start = 0;
			loadTask = new BookLoadTask(this);
			loadTask.execute();
		}
		
		if (!searching)
			registerRefreshReceiver();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// When reaching the bottom, append data
		if (loadMoreView.isShown()) {
			// Check to avoid multiple loading
			if (loadingMore == false) {
				loadingMore = true;
				// start is kept, so the new task continues after the books already loaded.
				loadTask.cancel(true);
				loadTask = new BookLoadTask(BookListFragment.this);
				loadTask.execute();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if (!searching)
			getActivity().unregisterReceiver(refreshReceiver);
		
		// Dropped with the view, so a new view loads its list again.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// The all-lists broadcast also reaches this fragment's own receiver, because every
		// non-search list registers that action.
		refreshing = true;
		start = 0;
		
		// Refresh self and all others
		getActivity().sendBroadcast(new Intent("cn.wq.mydoubanbooks.allRefresh"));
	}
	
}
