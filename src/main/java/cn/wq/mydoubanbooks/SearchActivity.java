package cn.wq.mydoubanbooks;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import cn.wq.mydoubanbooks.booklist.BookListFragment;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.provider.MySearchSuggestionProvider;

/**
 * Lists the books matching a search query.
 */
public class SearchActivity extends ContentActivity {

	BookListFragment searchFragment;
	String query;
	private final SearchHandler handler = new SearchHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		takeQuery(getIntent());
		searchFragment = (BookListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (searchFragment == null) {
			// The fragment searches for its query argument when it starts.
			Bundle args = new Bundle();
			args.putString("query", query);
			searchFragment = new BookListFragment();
			searchFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, searchFragment).commit();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (takeQuery(intent))
			searchFragment.search(query);
	}

	/**
	 * Takes the query of a search intent and keeps it as a recent suggestion.
	 */
	private boolean takeQuery(Intent intent) {
		if (!Intent.ACTION_SEARCH.equals(intent.getAction()))
			return false;
		query = intent.getStringExtra(SearchManager.QUERY);
		new SearchRecentSuggestions(this, MySearchSuggestionProvider.AUTHORITY,
				MySearchSuggestionProvider.DATABASE_MODE_QUERIES).saveRecentQuery(query, null);
		setTitle(query);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem searchItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener(this));
		return true;
	}

	public void reauthorize() {
		ApiUtils.refreshTokenAsync(this, handler);
	}
}
