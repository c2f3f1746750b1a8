package cn.wq.mydoubanbooks;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wq.mydoubanbooks.booklist.TabCountListener;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.views.MyPagerTabStip;

/**
 * The launcher: the three shelves under a tab strip, a drawer with the user and the user's pages,
 * and the search item, whose query opens SearchActivity.
 */
public class MainActivity extends AppCompatActivity implements TabCountListener,
		SearchView.OnQueryTextListener {

	SharedPreferences preferences;
	DrawerLayout drawerLayout;
	View drawerView;
	ViewGroup drawerContent;
	ActionBarDrawerToggle drawerToggle;
	ImageView avatarView;
	TextView userNameView;
	TextView createdView;
	View userInfoView;
	MenuItem searchItem;
	MyPagerTabStip tabStrip;
	private MainPagerAdapter pagerAdapter;
	private final Handler handler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MainPagerAdapter(this, this);
		// All three shelves stay alive, so each keeps its tab count and hears the broadcasts.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);
		tabStrip = (MyPagerTabStip) findViewById(R.id.tabs);
		tabStrip.setViewPager(pager);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerView = findViewById(R.id.drawer);
		drawerContent = (ViewGroup) drawerView;
		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		View header = getLayoutInflater().inflate(R.layout.drawer_header, drawerList, false);
		avatarView = (ImageView) header.findViewById(R.id.user_avatar);
		userNameView = (TextView) header.findViewById(R.id.user_name);
		createdView = (TextView) header.findViewById(R.id.created);
		userInfoView = header.findViewById(R.id.user_info);
		header.setOnClickListener(new MainClickListener(this));
		drawerList.addHeaderView(header);
		drawerList.setAdapter(new DrawerAdapter(this, this));
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
				R.string.drawer_close);
		drawerLayout.addDrawerListener(new DrawerPanelListener(this));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().getBooleanExtra("relogin", false)) {
			openAccount();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		searchItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this,
				SearchActivity.class)));
		searchView.setOnSuggestionListener(new ToolbarMenuListener(this));
		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		MenuItemCompat.collapseActionView(searchItem);
		Intent intent = new Intent(this, SearchActivity.class);
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Signed in: every shelf loads the user's books.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			sendBroadcast(new Intent("cn.wq.mydoubanbooks.allRefresh"));
		}
	}

	@Override
	public void onCountChanged(int type, int count) {
		pagerAdapter.setTabCount(type, count);
	}

	void openAccount() {
		startActivityForResult(new Intent(this, LoginActivity.class), 1);
	}

	void openAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void reauthorize() {
		ApiUtils.refreshTokenAsync(this, handler);
	}
}
